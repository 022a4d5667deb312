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
        args.putString("which_list", "my_courses");
        args.putString("title", activity.getResources().getString(R.string.my_courses));
        // A fresh list fragment is created on every run, replacing any earlier searchFragment.
        activity.searchFragment = new CourseListFragment();
        // The arguments are attached before the transaction below commits the fragment.
        activity.searchFragment.i0(args);

        if (activity.searchFragment != null) {
            androidx.fragment.app.y fragmentManager = activity.t();
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            // fade transition
            transaction.f = 4099;
            transaction.d(R.id.container_body, activity.searchFragment, null, 1);
            transaction.c();
            transaction.g();
        }
    }
}
