/*
 * A row node of the decision table tree, built from a nested annotation type and holding its child
 * rows. Every node keeps a checked count, but only leaf counts are ever read back, because
 * getCheckedTotalCount sums leaves. A caller must therefore clear the tree and then add counts to
 * leaves before it reads the totals.
 */
package org.quatadex.core.decisiontable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AnnotationTypeDeclaration;
import org.quatadex.core.rewriter.JDTUtils;

/**
 * One row of a decision table: a nested annotation type of the table.
 */
public class Type {

  private AnnotationTypeDeclaration source;

  private int depth;

  private List<Type> children = new ArrayList<Type>();

  private List<Type> lastChildren = new ArrayList<Type>();

  private int checkedCount;

  public Type(AnnotationTypeDeclaration source, int depth) {
    this.source = source;
    this.depth = depth;
  }

  public String getName() {
    return source.getName().getIdentifier();
  }

  public AnnotationTypeDeclaration getSource() {
    return source;
  }

  /**
   * The marker a test method carries to check this row: its path from the table, e.g.
   * Login.Conditions.UserExists.
   */
  public String getAnnotationName() {
    String name = getName();
    // Walks up only while the parent is an annotation type, so the enclosing class is left out:
    // Admin inside Role, Conditions and Login within class LoginTest gives
    // Login.Conditions.Role.Admin.
    for (ASTNode parent = source.getParent(); parent instanceof AnnotationTypeDeclaration; parent = parent
        .getParent()) {
      name = ((AnnotationTypeDeclaration) parent).getName().getIdentifier() + "." + name;
    }
    return name;
  }

  public void addChild(Type child) {
    children.add(child);
  }

  public List<Type> getChildren() {
    return children;
  }

  public boolean hasChildren() {
    return !children.isEmpty();
  }

  /**
   * Every descendant, depth first.
   */
  public List<Type> getTypeList() {
    List<Type> rtn = new ArrayList<Type>();
    // Each child comes before its own descendants, giving pre-order: Conditions, UserExists, Role,
    // Admin, Actions, ShowHome for the test source.
    for (Type child : children) {
      rtn.add(child);
      rtn.addAll(child.getTypeList());
    }
    return rtn;
  }

  public void addLastChild(Type type) {
    lastChildren.add(type);
  }

  public List<Type> getLastChildren() {
    return lastChildren;
  }

  /**
   * Resets this row's count and those of all rows beneath it.
   */
  public void clearCheckedCount() {
    checkedCount = 0;
    for (Type child : children) {
      child.clearCheckedCount();
    }
  }

  public void addCheckedCount() {
    checkedCount++;
  }

  /**
   * A leaf's own count, otherwise the sum over its children.
   */
  public int getCheckedTotalCount() {
    // A row with children ignores its own count; for example Role's total is just Admin's 1.
    if (!hasChildren()) {
      return checkedCount;
    }
    int total = 0;
    for (Type child : children) {
      total += child.getCheckedTotalCount();
    }
    return total;
  }

  public void selectAndReveal() {
    JDTUtils.selectAndReveal(source.getName());
  }
}
