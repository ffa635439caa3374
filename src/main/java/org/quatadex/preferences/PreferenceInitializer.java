/*
 * Registers defaults for the four decision table labels: a checked cell shows Y, an unchecked cell
 * a dash, plus the condition and action headings. A default applies only until the user stores a
 * value of their own.
 */
package org.quatadex.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.quatadex.QuataDexPlugin;

/**
 * Default labels of the decision table.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

    @Override
    public void initializeDefaultPreferences() {
        IPreferenceStore store = QuataDexPlugin.getDefault().getPreferenceStore();
        store.setDefault(PreferenceConstants.DECISION_TABLE_CHECK_LABEL, "Y");
        store.setDefault(PreferenceConstants.DECISION_TABLE_UNCHECK_LABEL, "-");
        store.setDefault(PreferenceConstants.DECISION_TABLE_CONDITION_LABEL, "Condition");
        store.setDefault(PreferenceConstants.DECISION_TABLE_ACTION_LABEL, "Action");
    }
}
