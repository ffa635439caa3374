/*
 * Shared names used by the decision table UI: annotation simple and qualified names, reserved
 * group tags, a widget data key and Javadoc tag strings.
 */
package org.quatadex.ui;

public class Const {

    // --------------------------------------------------------------
    // final
    // --------------------------------------------------------------
    /**
     * Marks annotation at the top of the test method
     */
    public static final String DECISIONTABLE_ANNOTATION = "Documented";

    public static final String DECISIONTABLE_FULL_ANNOTATION = "java.lang.annotation.Documented";
    public static final String TEST_ANNOTATION = "Test";

    /**
     * The header label provider compares each Type name against these two tags and shows the
     * preference labels in their place.
     */
    public static final String CONDITION_TAG = "Conditions";
    public static final String ACTION_TAG = "Actions";

    /**
     * The data key under which each test method column stores its TestMethod; DecisionTableViewer
     * sets it in makeColumn and reads it back when revealing.
     */
    public static final String TESTMETHOD_MAPPING_KEY = "model.testmethod";

    public static final String FAIL_METHOD = "fail";
    public static final String FAIL_METHOD_ARG = "Not yet implemented";

    // --------------------------------------------------------------
    // Inner classes
    // --------------------------------------------------------------
    public static final class JAVADOC {
        public static final String TESTSUITE = "@tltestsuite";
        public static final String TESTCASE = "@tltestcase";
        public static final String SUMMARY = "@tlsummary";
        public static final String STEPS = "@tlsteps";
        public static final String EXPECTED_RESULTS = "@tlexpectedresults";
        public static final String KEYWORD = "@tlkeyword";
        public static final String NOTES = "@tlnotes";
    }

}
