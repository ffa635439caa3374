/*
 * Runs widget work on the control's UI thread and blocks the caller until it finishes.
 */
package org.quatadex.ui.decisiontable;

import org.eclipse.swt.widgets.Control;

public class SWTUtils {

    /**
     * Does nothing for a null or already disposed control; otherwise it disposes the control on
     * its display thread.
     */
    public static void syncDispose(final Control control) {
        if ((control == null) || control.isDisposed())
            return;
        // Control.dispose must run in the UI thread
        control.getDisplay().syncExec(new Runnable() {
            public void run() {
                control.dispose();
            }
        });
    }

    /**
     * Skips the task when the control is null or disposed. Any exception raised while it runs is
     * printed, not passed on.
     */
    public static void syncTask(Control control, Runnable runnable) {
        try {
            if ((control == null) || control.isDisposed())
                return;
            // run the task in the UI thread
            control.getDisplay().syncExec(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
