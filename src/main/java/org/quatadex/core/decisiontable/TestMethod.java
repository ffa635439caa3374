/*
 * Wraps a parsed test method as one column of the decision table. A cell's checked state comes
 * from whether the declaration carries a row's marker annotation. The label for that state is read
 * from the preference store on every call, so changed labels appear on the next refresh.
 */
package org.quatadex.core.decisiontable;

import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.quatadex.core.rewriter.ASTUtils;
import org.quatadex.core.rewriter.JDTUtils;
import org.quatadex.preferences.PreferenceConstants;
import org.quatadex.preferences.PreferenceUtils;

/**
 * One column of a decision table: a test method that carries the table's marker.
 */
public class TestMethod {

  private DecisionTableModel model;

  private MethodDeclaration declaration;

  /**
   * Position of this column among the table's test methods, counted from zero; the second marked
   * method in source gets 1.
   */
  private int index;

  public TestMethod(DecisionTableModel model, MethodDeclaration declaration, int index) {
    this.model = model;
    this.declaration = declaration;
    this.index = index;
  }

  public int getIndex() {
    return index;
  }

  public String getName() {
    return declaration.getName().getIdentifier();
  }

  /**
   * Whether the method carries the row's marker, e.g. @Login.Conditions.UserExists.
   */
  public boolean isChecked(Type type) {
    return ASTUtils.isAnnotated(declaration, type.getAnnotationName());
  }

  public String getCheckState(Type type) {
    return PreferenceUtils.getString(isChecked(type) ? PreferenceConstants.DECISION_TABLE_CHECK_LABEL
        : PreferenceConstants.DECISION_TABLE_UNCHECK_LABEL);
  }

  public void selectAndReveal() {
    JDTUtils.selectAndReveal(declaration.getName());
  }
}
