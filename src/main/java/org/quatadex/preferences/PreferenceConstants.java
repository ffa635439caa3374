/*
 * String keys for the plugin's preference store. The decision table label keys are read through
 * PreferenceUtils.getString when the viewer draws header cells.
 */
package org.quatadex.preferences;

/**
 * Preference constants
 */
public class PreferenceConstants {

    public static final String P_PATH = "pathPreference";
    public static final String P_BOOLEAN = "booleanPreference";
    public static final String P_CHOICE = "choicePreference";
    public static final String P_MAINJAVA = "stringMainJava";
    public static final String P_TESTJAVA = "stringTestJava";
    public static final String P_TESTJAVA_PATTERN = "stringTestJavaPattern";

    public static final String DECISION_TABLE_TEMPLATE = "decisiontable.template";
    /**
     * Keys for the texts shown in check and uncheck cells and for the group labels that replace
     * the reserved Conditions and Actions names.
     */
    public static final String DECISION_TABLE_CHECK_LABEL = "decisiontable.checklabel";
    public static final String DECISION_TABLE_UNCHECK_LABEL = "decisiontable.unchecklabel";
    public static final String DECISION_TABLE_CONDITION_LABEL = "decisiontable.conditionlabel";
    public static final String DECISION_TABLE_ACTION_LABEL = "decisiontable.actionlabel";

    public static final String IS_LINK_WITH_EDITOR = "decisiontable.linkwitheditor";

}
