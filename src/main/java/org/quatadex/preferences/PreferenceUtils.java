/*
 * Thin wrappers that fetch the plugin's default preference store on every call and read or write
 * one keyed value.
 */
package org.quatadex.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.quatadex.QuataDexPlugin;

public class PreferenceUtils {

    public static String getString(String key) {

        IPreferenceStore store = QuataDexPlugin.getDefault().getPreferenceStore();
        return store.getString(key);
    }

    public static boolean getBoolean(String key) {

        IPreferenceStore store = QuataDexPlugin.getDefault().getPreferenceStore();
        return store.getBoolean(key);
    }

    public static void setBoolean(String key, boolean value) {

        IPreferenceStore store = QuataDexPlugin.getDefault().getPreferenceStore();
        // Writes straight to the store; whether the value is saved to disk is left to the store.
        store.setValue(key, value);
    }
}
