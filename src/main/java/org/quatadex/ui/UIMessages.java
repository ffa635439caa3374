/*
 * Looks up UI texts from a resource bundle loaded once at class initialisation. A missing key is
 * returned as "!key!" rather than raising an error.
 */
package org.quatadex.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class UIMessages {

    private static final String BUNDLE_NAME = "org.quatadex.ui.messages";

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private UIMessages() {
    }

    public static String getString(String key) {

        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
