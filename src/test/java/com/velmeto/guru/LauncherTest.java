/*
 * Drives the launcher screen under Robolectric against the shared test server and checks which
 * screen it starts next. launch stores the two preference keys the screen reads, resolves the
 * package's launch intent, builds the screen from that intent and waits for the next activity it
 * starts. The tests cover a first launch, later launches with and without a stored user, a config
 * request that fails, and no network at all. The results land in static AppColors fields, so a
 * test that redirects currencyUrl puts the old value back in finally.
 */
package com.velmeto.guru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.velmeto.guru.activity.HomeActivity;
import com.velmeto.guru.activity.Launcher_Screen;
import com.velmeto.guru.activity.StartupActivity;

import app.util.AppColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launch job: Launcher_Screen as the manifest's launcher entry starts it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends TestServer {

    private static Intent launch(String firstTime, String userId) {
        Context app = RuntimeEnvironment.getApplication();
        // A null value removes the key, so launch(null, null) looks like a fresh install; commit
        // writes synchronously, so the screen reads the new values when it is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("first_time", firstTime).putString("user_id", userId).commit();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher entry ever stops being Launcher_Screen.
        assertEquals(Launcher_Screen.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(Launcher_Screen.class, intent).setup().get();
        // The screen moves on only after its config request, so the next activity appears some
        // time after setup rather than during it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensStartupWithTheServersThemeAndCurrency() {
        Intent next = launch(null, null);
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("page"));
        assertEquals(Color.parseColor("#3f51b5"), AppColors.primaryColor);
        assertEquals(AppColors.primaryColor, AppColors.themeColor);
        assertEquals(AppColors.primaryColor, AppColors.buttonColor);
        assertEquals("USD", AppColors.currency);
        assertEquals("USD", AppColors.currencySymbol);
    }

    @Test
    public void laterLaunchesOpenStartupOnLogoutOrHomeForAUser() {
        Intent loggedOut = launch("true", null);
        assertEquals(StartupActivity.class.getName(), loggedOut.getComponent().getClassName());
        assertEquals("logout", loggedOut.getStringExtra("page"));
        assertEquals(HomeActivity.class.getName(), launch("true", "2").getComponent().getClassName());
    }

    @Test
    public void aFailedConfigRequestStillOpensTheNextScreenWithTheDefaultTheme() {
        String config = AppColors.currencyUrl;
        // Points the config request at a missing path, so the screen keeps its default colour of
        // #158d8e instead of the server's #3f51b5.
        AppColors.currencyUrl = baseUrl() + "no-such-endpoint"; // the server answers 404
        try {
            Intent next = launch(null, null);
            assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(Color.parseColor("#158d8e"), AppColors.primaryColor);
        } finally {
            AppColors.currencyUrl = config;
        }
    }

    @Test
    public void offlineShowsTheToastAndGoesNowhere() {
        network(false);
        Activity screen = Robolectric.buildActivity(Launcher_Screen.class).setup().get();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(screen.getString(R.string.err_no_internet), ShadowToast.getTextOfLatestToast());
        // Waits on a condition that never holds, which gives any late navigation time to happen
        // before the null check.
        waitFor(() -> false);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
