/*
 * Supplies Const.CONDITION_TAG as the body annotation, passing the table and condition names to
 * the shared handler.
 */
package org.quatadex.core.rewriter;

import org.quatadex.ui.Const;

public class NewConditionHandler extends NewDecisionTableBodyHandler {

  public NewConditionHandler(String decisionTableName, String conditionName) {
    super(decisionTableName, conditionName);
  }

  @Override
  public String getBodyAnnotation() {
    return Const.CONDITION_TAG;
  }
  
}
