/*
 * Supplies Const.ACTION_TAG as the body annotation, passing the table and action names to the
 * shared handler.
 */
package org.quatadex.core.rewriter;

import org.quatadex.ui.Const;

public class NewActionHandler extends NewDecisionTableBodyHandler {

  public NewActionHandler(String decisionTableName, String actionName) {
    super(decisionTableName, actionName);
  }

  @Override
  public String getBodyAnnotation() {
    return Const.ACTION_TAG;
  }

}
