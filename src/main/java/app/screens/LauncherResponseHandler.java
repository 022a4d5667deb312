/*
 * Turns the launch screen's settings reply into app-wide theme colors and a currency code, then
 * picks and opens the next screen. Values go into static AppColors fields, from the reply or from
 * fixed defaults, and are then copied into the alias fields. The chosen intent is kept in the
 * screen's startIntent field and started four seconds later, after a first-launch flag is written
 * to the default preferences.
 */
package app.screens;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.android.volley.VolleyError;
import com.velmeto.guru.R;
import com.velmeto.guru.activity.HomeActivity;
import com.velmeto.guru.activity.Launcher_Screen;
import com.velmeto.guru.activity.StartupActivity;

import app.request2.ApiCallback;
import app.util.AppColors;

import org.json.JSONException;
import org.json.JSONObject;

public final class LauncherResponseHandler implements ApiCallback {
    public final Launcher_Screen screen;

    public LauncherResponseHandler(final Launcher_Screen screen) {
        this.screen = screen;
    }

    @Override
    public final void onSuccess(final String response) {
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                    // color_code must be a six-digit #RRGGBB value: parseColor reads eight digits
                    // as #AARRGGBB, so prefixing two hex digits sets the alpha, and #158d8e gives
                    // the tint #99158d8e. Any other length makes parseColor throw
                    // IllegalArgumentException, which the JSONException catch does not take.
                    String currencyCode = jsonObject.getString("currency_code");
                    String colorCode = jsonObject.getString("color_code");
                    String stripped = colorCode.replace("#", "");
                    AppColors.primaryTint = Color.parseColor("#99" + stripped);
                    AppColors.primaryColor = Color.parseColor(colorCode);
                    AppColors.secondaryTint = Color.parseColor("#B3" + stripped);
                    AppColors.tertiaryTint = Color.parseColor("#B3" + stripped);
                    AppColors.currencyCode = currencyCode;
                } else {
                    AppColors.currencyCode = "INR";
                    AppColors.primaryColor = Color.parseColor("#158d8e");
                    AppColors.primaryTint = Color.parseColor("#99158d8e");
                    AppColors.secondaryTint = Color.parseColor("#B3158d8e");
                    AppColors.tertiaryTint = Color.parseColor("#B3158d8e");
                }
                // accentColor is only assigned on this parsed path; the null-response branch
                // leaves whatever value it already held.
                AppColors.accentColor = Color.parseColor("#e6985a");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AppColors.currencyCode = "INR";
            AppColors.primaryColor = Color.parseColor("#158d8e");
            AppColors.primaryTint = Color.parseColor("#99158d8e");
            AppColors.secondaryTint = Color.parseColor("#B3158d8e");
            AppColors.tertiaryTint = Color.parseColor("#B3158d8e");
        }
        // The alias copies run even when parsing failed, copying whatever the base fields hold at
        // that point.
        AppColors.themeColor = AppColors.PRIMARY_COLOR = AppColors.primary = AppColors.buttonColor = AppColors.fabColor = AppColors.primaryColor;
        AppColors.accent = AppColors.accentColor;
        AppColors.statusBarColor = AppColors.statusBar = AppColors.primaryDarkColor = AppColors.fabPressedColor = AppColors.primaryTint;
        AppColors.lightColor = AppColors.iconColor = AppColors.secondaryTint;
        AppColors.currency = AppColors.currencySymbol = AppColors.currencyCode;
        // No first_time entry means this code has never completed, so the startup screen opens
        // with an empty page; afterwards a missing user_id, read as none, opens it in logout mode
        // and a stored one goes straight to the home screen.
        if (PreferenceManager.getDefaultSharedPreferences(screen).getString("first_time", null) == null) {
            screen.startIntent = new Intent(screen, StartupActivity.class);
            screen.startIntent.putExtra("page", "");
        } else if (PreferenceManager.getDefaultSharedPreferences(screen).getString("first_time", null) != null) {
            String userId = screen.preferences.getString("user_id", "none");
            if (userId.equals("none")) {
                screen.startIntent = new Intent(screen, StartupActivity.class);
                screen.startIntent.putExtra("page", "logout");
            } else {
                screen.startIntent = new Intent(screen, HomeActivity.class);
            }
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(screen).edit();
        editor.putString("first_time", "true");
        editor.commit();
        // The Handler binds to the calling thread's looper, so this must run on a thread that has
        // one, such as the main thread; finishing after the transition keeps Back from returning
        // here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                screen.startActivity(screen.startIntent);
                screen.overridePendingTransition(R.anim.open_next, R.anim.close_main);
                screen.finish();
            }
        }, 4000);
    }

    /**
     * Logs, then goes on as for a missing response: default colors and currency, and the next screen.
     */
    @Override
    public final void onError(final VolleyError error) {
        error.printStackTrace();
        onSuccess(null);
    }
}
