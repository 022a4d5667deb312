/*
 * Logs the user out from HomeActivity. It removes the stored profile keys, clears the app session
 * and all WebView cookies, blanks the access token values, then opens StartupActivity with page
 * "logout" in a fresh task.
 */
package app.screens;

import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.activity.HomeActivity;
import com.velmeto.guru.activity.StartupActivity;

public final class HomeLogoutRunnable implements Runnable {
    public final HomeActivity activity;

    public HomeLogoutRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final SharedPreferences.Editor editor = activity.preferences.edit();
        editor.remove("notes");
        editor.remove("user_id");
        editor.remove("email");
        editor.remove("userName");
        editor.remove("IMAGE_URL");
        // This apply commits the removals. The same editor is reused below, and the second apply
        // commits the blanked tokens.
        editor.apply();

        App.getSession().clear();

        CookieManager.getInstance().removeAllCookie();
        editor.putString("ACCESS_TOKEN", "");
        editor.putString("ACCESS_TOKEN_SECRET", "");
        editor.apply();

        final Intent startupIntent = new Intent(activity, StartupActivity.class);
        startupIntent.putExtra("page", "logout");
        // NEW_TASK together with CLEAR_TASK drops every existing activity, including HomeActivity,
        // so Back cannot return to it.
        startupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(startupIntent);

        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
