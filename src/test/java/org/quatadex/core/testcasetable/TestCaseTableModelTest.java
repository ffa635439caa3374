/*
 * Checks that TestCaseTableModel turns tagged Javadoc comments on method declarations into a tree
 * of suite nodes with test case children. An inline Java source is parsed through ASTUtils, its
 * method declarations are fed to parse, and the result is read back through toTreeNodeModel. The
 * test also checks summaries, step lines, expected result lines, and that a later parse replaces
 * the earlier result.
 */
package org.quatadex.core.testcasetable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.TextElement;
import org.eclipse.jface.viewers.TreeNode;
import org.junit.jupiter.api.Test;
import org.quatadex.core.rewriter.ASTUtils;

public class TestCaseTableModelTest {

  /**
   * helper carries only a suite tag and no test case tag, so Login should end up with TC1 and TC3
   * only.
   */
  private static final String SOURCE = String.join("\n",
      "public class LoginTest {",
      "  /**",
      "   * @tltestsuite Login",
      "   * @tltestcase TC1",
      "   * @tlsummary Right user",
      "   *            and password",
      "   * @tlsteps open the page",
      "   *          type the name",
      "   *          press OK",
      "   * @tlexpectedresults the home page shows",
      "   */",
      "  public void testOk() {}",
      "  /**",
      "   * @tltestsuite Logout",
      "   * @tltestcase TC2",
      "   * @tlsummary Log out",
      "   */",
      "  public void testLogout() {}",
      "  /** @tltestsuite Login */",
      "  public void helper() {}",
      "  /**",
      "   * @tltestsuite Login",
      "   * @tltestcase TC3",
      "   * @tlsummary Wrong password",
      "   * @tlsteps type a wrong password",
      "   * @tlexpectedresults an error shows",
      "   */",
      "  public void testWrongPassword() {}",
      "}");

  /**
   * Trims each element's text so the comparisons ignore surrounding whitespace and see only the
   * words of each line.
   */
  private static List<String> lines(List<TextElement> elements) {
    List<String> lines = new ArrayList<String>();
    for (TextElement element : elements) {
      lines.add(element.getText().trim());
    }
    return lines;
  }

  @Test
  public void suitesCasesSummariesStepsAndExpectedResults() {
    TestCaseTableModel model = new TestCaseTableModel();
    model.parse(ASTUtils.findMethodDeclarations(ASTUtils.createAST(SOURCE.toCharArray())));

    TreeNode[] suites = model.toTreeNodeModel();
    assertEquals(2, suites.length);
    assertEquals("Login", suites[0].getValue());
    assertEquals("Logout", suites[1].getValue());
    // Two children, not three, because helper is left out; the second child must point back to its
    // suite.
    assertEquals(2, suites[0].getChildren().length);
    assertEquals(suites[0], suites[0].getChildren()[1].getParent());

    TestCase ok = (TestCase) suites[0].getChildren()[0].getValue();
    // The two summary lines are expected joined by a single space.
    assertEquals("Right user and password", ok.toString());
    assertEquals(List.of("open the page", "type the name", "press OK"), lines(ok.getSteps()));
    assertEquals(List.of("the home page shows"), lines(ok.getExpected()));
    assertEquals("Wrong password", suites[0].getChildren()[1].getValue().toString());

    TestCase logout = (TestCase) suites[1].getChildren()[0].getValue();
    // Missing steps and expected results tags give empty lists rather than null.
    assertEquals(0, logout.getSteps().size());
    assertEquals(0, logout.getExpected().size());

    // Parsing an empty list must drop the earlier suites instead of adding to them.
    model.parse(new ArrayList<>());
    assertEquals(0, model.toTreeNodeModel().length);
  }
}
