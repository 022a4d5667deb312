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
        // Does nothing until searchFragment is set. It reuses that instance rather than creating a
        // new one.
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
