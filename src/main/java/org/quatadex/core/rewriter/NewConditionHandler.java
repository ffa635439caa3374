package org.quatadex.core.rewriter;

public class NewConditionHandler extends NewDecisionTableBodyHandler {

  public NewConditionHandler(String decisionTableName, String conditionName) {
    super(decisionTableName, conditionName);
  }

  @Override
  public String getBodyAnnotation() {
    // Marker annotation name for new conditions; the only difference from NewActionHandler.
    return "Conditions";
  }
  
}
