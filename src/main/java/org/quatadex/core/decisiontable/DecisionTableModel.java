/*
 * Builds an in-memory decision table from a parsed test class. parse first records the class and
 * package names, then turns the nested annotation declarations of the matching table into a tree
 * of Type rows, then picks test methods as columns and counts, for each leaf row, the methods that
 * check it. The order matters, because counting walks the rows built just before. The rows can
 * then be handed out as JFace TreeNode arrays for a tree viewer, or flattened into one list.
 */
package org.quatadex.core.decisiontable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AnnotationTypeDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MarkerAnnotation;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jface.viewers.TreeNode;
import org.quatadex.core.rewriter.ASTUtils;
import org.quatadex.ui.Const;

public class DecisionTableModel {

  private String name;

  private String testClassName;

  /**
   * Top-level rows only, with deeper rows hanging off them as children; each parseDecisionTable
   * call replaces it with a new list.
   */
  private List<Type> types;

  /**
   * Matching methods in source order, so a method's position here equals the column index it was
   * created with.
   */
  private List<TestMethod> testMethods;

  /**
   * Null when the compilation unit has no package declaration.
   */
  private Name testPackageName;

  public DecisionTableModel(String name) {
    this.name = name;
  }

  public List<Type> getTypes() {
    return types;
  }

  public List<TestMethod> getTestMethods() {
    return testMethods;
  }

  public String getName() {
    return name;
  }

  public Name getTestPackageName() {
    return testPackageName;
  }

  public String getTestClassName() {
    return testClassName;
  }

  /**
   * Only meaningful after parse; a class in the default package gives its name alone.
   */
  public String getTestClassNameWithFullPackage() {
    return testPackageName == null ? testClassName : testPackageName + "." + testClassName;
  }

  /**
   * Needs an AST built from a Java element, because the class name is taken from it; for example
   * FooTest.java gives FooTest.
   */
  public void parse(CompilationUnit ast) {
    testPackageName = ast.getPackage() == null ? null : ast.getPackage().getName();
    testClassName = JavaCore.removeJavaLikeExtension(ast.getJavaElement().getElementName());

    // Null when no table of this name is declared, which leaves the row list empty.
    AnnotationTypeDeclaration anno = findDecisionTable(ast);
    parseDecisionTable(anno);
    // Must run after parseDecisionTable, because the checked counts are tallied over the rows
    // built there.
    parseTestMethods(ast);
  }

  private void parseTestMethods(CompilationUnit ast) {
    List<MethodDeclaration> testAllMethods = ASTUtils
        .findMethodDeclarations(ast);
    parseTestMethods(testAllMethods);
  }

  /**
   * 網羅数をパースする。
   * 
   * @param type
   */
  private void parseCheckedCount(Type type) {
    // Resets through the root row, then calls addCheckedCount on a leaf once for every test method
    // that checks it.
    type.clearCheckedCount();
    for (TestMethod testMethod : testMethods) {
      for (Type child : type.getLastChildren()) {
        boolean checked = testMethod.isChecked(child);
        if (checked) {
          child.addCheckedCount();
        }
      }
    }
  }

  private void parseCheckedCount() {
    for (Type type : types) {
      parseCheckedCount(type);
    }
  }

  public void parseTestMethods(List<MethodDeclaration> testAllMethods) {
    testMethods = new ArrayList<TestMethod>();
    int columnIndex = 0;
    for (MethodDeclaration method : testAllMethods) {
      List modifiers = method.modifiers();
      for (Object modifier : modifiers) {
        if (modifier instanceof MarkerAnnotation
            && ASTUtils.isConditionOrActionAnnotation(name,
                (MarkerAnnotation) modifier)) {
          TestMethod testMethod = new TestMethod(this, method, columnIndex);
          testMethods.add(testMethod);
          columnIndex++;
          break;
        }
      }
    }
    parseCheckedCount();
  }

  private AnnotationTypeDeclaration findDecisionTable(CompilationUnit ast) {
    List<AnnotationTypeDeclaration> annoTypes = ASTUtils
        .getAnnotationTypeDeclarationsWithAnnotation(ast, Const.DECISIONTABLE_ANNOTATION);
    for (AnnotationTypeDeclaration annoType : annoTypes) {
      if (annoType.getName().getFullyQualifiedName().equals(name)) {
        return annoType;
      }
    }
    // TODO 何かしら例外を出すべきか？
    return null;
  }

  /**
   * Each annotation type nested directly in the definition becomes a top-level row at depth 0, and
   * createChildType walks deeper levels starting at depth 1. A null definition leaves an empty
   * list.
   */
  public void parseDecisionTable(AnnotationTypeDeclaration def) {
    types = new ArrayList<Type>();
    if (def == null)
      return;
    List bodyDeclarations = def.bodyDeclarations();
    int currentDepth = 0;
    int nextDepth = currentDepth + 1;
    for (Object body : bodyDeclarations) {
      if (body instanceof AnnotationTypeDeclaration) {
        AnnotationTypeDeclaration anno = (AnnotationTypeDeclaration) body;
        Type type = createType(anno, currentDepth);
        List declarations = anno.bodyDeclarations();
        createChildType(type, declarations, type, nextDepth);
        types.add(type);
      }
    }
  }

  /**
   * currentType stays the top-level row through all the recursion, while type is the node being
   * filled. A node whose body has no declarations at all is recorded as a leaf of the top-level
   * row, so a top-level row with an empty body is its own leaf. Otherwise each nested annotation
   * type becomes a child at this depth, and its body is walked one level deeper. E.g. A{B{}} gives
   * A at depth 0, B at depth 1, and B as A's leaf.
   */
  private void createChildType(Type currentType, List declarations, Type type,
      int depth) {
    if (declarations == null || declarations.size() == 0) {
      currentType.addLastChild(type);
      return;
    }
    int currentDepth = depth;
    int nextDepth = ++depth;

    for (Object declaration : declarations) {
      if (declaration instanceof AnnotationTypeDeclaration) {
        AnnotationTypeDeclaration anno = (AnnotationTypeDeclaration) declaration;
        Type childType = createType(anno, currentDepth);
        type.addChild(childType);
        List bodyDeclarations = anno.bodyDeclarations();
        createChildType(currentType, bodyDeclarations, childType, nextDepth);
      }
    }
  }

  private Type createType(AnnotationTypeDeclaration anno, int depth) {
    return new Type(anno, depth);
  }

  public List<TestMethod> getTestMethodList() {
    return testMethods;
  }

  public TestMethod getTestMethod(int index) {
    return testMethods.get(index);
  }

  /**
   * Makes one root node per top-level row, each wrapping its Type; setChildren then links the
   * descendants both ways.
   */
  public TreeNode[] toTreeNodeModel() {
    TreeNode[] root = new TreeNode[types.size()];
    for (int i = 0; i < root.length; i++) {
      Type type = types.get(i);
      root[i] = new TreeNode(type);
      setChildren(root[i], type);
    }
    return root;
  }

  /**
   * Nodes without children get no children array at all.
   */
  private void setChildren(TreeNode parent, Type type) {
    if (type.hasChildren()) {
      List<Type> children = type.getChildren();
      TreeNode[] childrenNode = new TreeNode[children.size()];
      for (int i = 0; i < childrenNode.length; i++) {
        Type child = children.get(i);
        childrenNode[i] = new TreeNode(child);
        childrenNode[i].setParent(parent);
        setChildren(childrenNode[i], child);
      }
      parent.setChildren(childrenNode);
    }
  }

  /**
   * Each top-level row is followed by whatever its Type returns from getTypeList.
   */
  public List<Type> getTypeList() {
    List<Type> rtn = new ArrayList<Type>();
    for (Type type : types) {
      rtn.add(type);
      rtn.addAll(type.getTypeList());
    }
    return rtn;
  }

  /**
   * 指定された条件・アクションをチェクした数。
   * @param typeName 指定する条件・アクション
   * @return カウント数 0から2以上まで
   */
  public int getCheckedTotalCount(String typeName) {
    // Searches only top-level rows, by exact name; an unknown name gives 0.
    for (Type type : types) {
      if (type.getName().equals(typeName)) {
        return type.getCheckedTotalCount();
      }
    }
    return 0;
  }

}
