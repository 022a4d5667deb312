/*
 * Shows a long Snackbar, doing nothing when there is no anchor view, and saves free-text notes
 * under the key notes in the default shared preferences.
 */
package app.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class UiUtils {

    private UiUtils() {
    }

    public static void showSnackbar(View anchor, String msg) {
        if (anchor == null) {
            return;
        }
        Snackbar.make(anchor, msg, Snackbar.LENGTH_LONG).show();
    }

    public static void saveNotes(Context context, String notes) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("notes", notes).apply();
    }
}
