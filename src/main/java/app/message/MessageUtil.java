/*
 * Shows a string resource as a snackbar anchored on a view; with a null view, nothing is shown.
 */
package app.message;

import android.view.View;

import app.util.UiUtils;

public final class MessageUtil {

    private MessageUtil() {
    }

    public static void show(int resId, View anchor) {
        if (anchor == null) {
            return;
        }
        UiUtils.showSnackbar(anchor, anchor.getContext().getString(resId));
    }
}
