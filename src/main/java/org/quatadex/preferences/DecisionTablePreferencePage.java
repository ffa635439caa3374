/*
 * Preference page with four text fields for the labels of the decision table. It is backed by the
 * plug-in's preference store, so the values saved here are the ones TestMethod and the table read
 * back by the same keys. GRID lays out each label and field in a grid. The constructor needs the
 * plug-in to be started, because it dereferences getDefault.
 */
package org.quatadex.preferences;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.quatadex.QuataDexPlugin;

/**
 * The labels that the decision table shows.
 */
public class DecisionTablePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    public DecisionTablePreferencePage() {
        super(GRID);
        setPreferenceStore(QuataDexPlugin.getDefault().getPreferenceStore());
        setDescription(PreferencesMessages.getString("DecisionTablePreferencePage.description"));
    }

    @Override
    public void createFieldEditors() {
        addField(new StringFieldEditor(PreferenceConstants.DECISION_TABLE_CHECK_LABEL,
                PreferencesMessages.getString("DecisionTablePreferencePage.checkLabel"), getFieldEditorParent()));
        addField(new StringFieldEditor(PreferenceConstants.DECISION_TABLE_UNCHECK_LABEL,
                PreferencesMessages.getString("DecisionTablePreferencePage.uncheckLabel"), getFieldEditorParent()));
        addField(new StringFieldEditor(PreferenceConstants.DECISION_TABLE_CONDITION_LABEL,
                PreferencesMessages.getString("DecisionTablePreferencePage.conditionLabel"), getFieldEditorParent()));
        addField(new StringFieldEditor(PreferenceConstants.DECISION_TABLE_ACTION_LABEL,
                PreferencesMessages.getString("DecisionTablePreferencePage.actionLabel"), getFieldEditorParent()));
    }

    @Override
    public void init(IWorkbench workbench) {
    }
}
