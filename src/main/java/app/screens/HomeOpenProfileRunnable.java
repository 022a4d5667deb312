/*
 * Opens ViewProfileActivity from HomeActivity and applies the open_next/close_main transition.
 * Unlike the leaderboard runnable, it does not catch a launch failure.
 */
package app.screens;

import android.content.Intent;

import com.velmeto.guru.R;
import com.velmeto.guru.activity.HomeActivity;
import com.velmeto.guru.activity.ViewProfileActivity;

public final class HomeOpenProfileRunnable implements Runnable {
    public final HomeActivity activity;

    public HomeOpenProfileRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, ViewProfileActivity.class));
        activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
    }
}
