package app.user.net;

import com.velmeto.guru.business_package.User_Detail_Activity;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Retry policy that dismisses the current popup when a retry is requested.
 */
public final class TimeoutRetryPolicy implements RetryPolicy {
    public final User_Detail_Activity activity;

    public TimeoutRetryPolicy(User_Detail_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCurrentTimeout() {
        return 10000;
    }

    /**
     * Each call dismisses the popup, whatever the error is. The error argument is never examined.
     * It is then rethrown, so the request is not sent again and its error listener runs.
     */
    @Override
    public final void retry(VolleyError error) throws VolleyError {
        new Thread(
                new Runnable() {

                    @Override
                    public final void run() {
                        activity.popupDialog.dismiss();
                    }
                }).start();
        throw error;
    }

    @Override
    public final int getCurrentRetryCount() {
        return 10000;
    }
}
