/*
 * Looks up localized preference-page texts from a resource bundle that is loaded once, when the
 * class is initialised.
 */
package org.quatadex.preferences;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class PreferencesMessages {

    private static final String BUNDLE_NAME = "org.quatadex.preferences.messages";

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private PreferencesMessages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key is returned wrapped in exclamation marks, so key "a.b" shows as
            // "!a.b!" rather than throwing.
            return '!' + key + '!';
        }
    }
}
