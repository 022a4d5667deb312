/*
 * Adds HomeActivity's current searchFragment to the container_body view, using a fade and a
 * back-stack entry.
 */
package app.screens;

import com.velmeto.guru.R;
import com.velmeto.guru.activity.HomeActivity;

public final class HomeShowFragmentRunnable implements Runnable {
    public final HomeActivity activity;

    public HomeShowFragmentRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does nothing when no fragment has been assigned. add places the fragment over the
        // existing content instead of replacing it, and addToBackStack lets Back pop it off.
        if (activity.searchFragment != null) {
            androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            // fade transition
            transaction.setTransition(androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.add(R.id.container_body, activity.searchFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
