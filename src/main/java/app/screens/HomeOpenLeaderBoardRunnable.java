/*
 * Opens LeaderBoardActivity from HomeActivity with the open_next/close_main transition.
 */
package app.screens;

import android.content.Intent;

import com.velmeto.guru.R;
import com.velmeto.guru.activity.HomeActivity;
import com.velmeto.guru.activity.LeaderBoardActivity;

public final class HomeOpenLeaderBoardRunnable implements Runnable {
    public final HomeActivity activity;

    public HomeOpenLeaderBoardRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A launch failure, such as ActivityNotFoundException, is only logged. The transition
        // below is still applied.
        try {
            activity.startActivity(new Intent(activity, LeaderBoardActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
    }
}
