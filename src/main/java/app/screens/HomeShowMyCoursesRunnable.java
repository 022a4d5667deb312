/*
 * Builds a new CourseListFragment for the user's own courses and adds it to HomeActivity's
 * container_body view with a fade and a back-stack entry.
 */
package app.screens;

import android.os.Bundle;

import app.courses.CourseListFragment;

import com.velmeto.guru.R;
import com.velmeto.guru.activity.HomeActivity;

public final class HomeShowMyCoursesRunnable implements Runnable {
    public final HomeActivity activity;

    public HomeShowMyCoursesRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // show my courses list view page.
        Bundle args = new Bundle();
        // Arguments must be set before the fragment is added. They carry the list kind and the
        // localized title.
        args.putString("which_list", "my_courses");
        args.putString("title", activity.getResources().getString(R.string.my_courses));
        // Overwrites the activity's shared searchFragment field, which HomeShowFragmentRunnable
        // also reads and adds.
        activity.searchFragment = new CourseListFragment();
        activity.searchFragment.setArguments(args);

        // Always true here, because the field was assigned just above.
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
