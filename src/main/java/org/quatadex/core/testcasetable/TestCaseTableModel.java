/*
 * Builds the test case tree from method Javadoc. parse scans the methods for the test-case tag and
 * groups them by their suite text, in the order each suite is first seen. toTreeNodeModel turns
 * those groups into JFace tree nodes. The groups replace the old ones only after a whole parse, so
 * a tree built afterwards always reflects one complete parse.
 */
package org.quatadex.core.testcasetable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.dom.Javadoc;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.TagElement;
import org.eclipse.jdt.core.dom.TextElement;
import org.eclipse.jface.viewers.TreeNode;
import org.quatadex.ui.Const;

/**
 * Test cases read from the Javadoc tags of Const.JAVADOC, grouped by suite in source order.
 */
public class TestCaseTableModel {

  private Map<String, List<TestCase>> suites = new LinkedHashMap<String, List<TestCase>>();

  /**
   * A method whose Javadoc has @tltestcase is a test case of the suite named by its @tltestsuite.
   * Each parse replaces what the model held.
   */
  public void parse(List<MethodDeclaration> methods) {
    Map<String, List<TestCase>> parsed = new LinkedHashMap<String, List<TestCase>>();
    for (MethodDeclaration method : methods) {
      Javadoc javadoc = method.getJavadoc();
      if (javadoc == null) {
        continue;
      }
      Map<String, TagElement> tags = new HashMap<String, TagElement>();
      for (Object tag : javadoc.tags()) {
        // Tags are keyed by name, so when a tag repeats only its last occurrence is read.
        tags.put(((TagElement) tag).getTagName(), (TagElement) tag);
      }
      if (!tags.containsKey(Const.JAVADOC.TESTCASE)) {
        continue;
      }
      // All methods without a suite tag share one group, which has an empty name.
      String suite = text(tags.get(Const.JAVADOC.TESTSUITE));
      if (!parsed.containsKey(suite)) {
        parsed.put(suite, new ArrayList<TestCase>());
      }
      parsed.get(suite).add(new TestCase(text(tags.get(Const.JAVADOC.SUMMARY)),
          lines(tags.get(Const.JAVADOC.STEPS)), lines(tags.get(Const.JAVADOC.EXPECTED_RESULTS))));
    }
    suites = parsed;
  }

  /**
   * One root per suite, valued with its name, over a leaf per test case.
   */
  public TreeNode[] toTreeNodeModel() {
    List<TreeNode> roots = new ArrayList<TreeNode>();
    for (Map.Entry<String, List<TestCase>> suite : suites.entrySet()) {
      TreeNode root = new TreeNode(suite.getKey());
      TreeNode[] children = new TreeNode[suite.getValue().size()];
      // Parent links are set here by hand so that each leaf can reach its suite node.
      for (int i = 0; i < children.length; i++) {
        children[i] = new TreeNode(suite.getValue().get(i));
        children[i].setParent(root);
      }
      root.setChildren(children);
      roots.add(root);
    }
    return roots.toArray(new TreeNode[roots.size()]);
  }

  /**
   * The tag's text lines; a missing tag gives none.
   */
  private static List<TextElement> lines(TagElement tag) {
    List<TextElement> rtn = new ArrayList<TextElement>();
    if (tag != null) {
      for (Object fragment : tag.fragments()) {
        if (fragment instanceof TextElement) {
          rtn.add((TextElement) fragment);
        }
      }
    }
    return rtn;
  }

  private static String text(TagElement tag) {
    StringBuilder sb = new StringBuilder();
    for (TextElement line : lines(tag)) {
      // Lines are trimmed and joined with single spaces: " Login ok" and "as admin " become "Login
      // ok as admin". A missing tag gives an empty string.
      sb.append(sb.length() == 0 ? "" : " ").append(line.getText().trim());
    }
    return sb.toString();
  }
}
