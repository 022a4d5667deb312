package app.user.net;

import com.velmeto.guru.business_package.User_Detail_Activity;

import n1.s_2;
import n1.v_2;

/**
 * Retry policy that dismisses the current popup when a retry is requested.
 */
public final class TimeoutRetryPolicy implements s_2 {
    public final User_Detail_Activity activity;

    public TimeoutRetryPolicy(User_Detail_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final int c() {
        return 10000;
    }

    /**
     * Each call dismisses the popup, whatever the error is. The error argument is never examined.
     */
    @Override
    public final void f(v_2 error) {
        new Thread(
                new Runnable() {

                    @Override
                    public final void run() {
                        activity.popupDialog.dismiss();
                    }
                }).start();
    }

    @Override
    public final int g() {
        return 10000;
    }
}
