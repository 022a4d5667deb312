package app.user.net;

import android.view.View;

import app.util.UiUtils;

import com.velmeto.guru.R;
import com.velmeto.guru.business_package.User_Detail_Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Hides the progress indicators on the User Detail screen and, on the first page, shows a retry message.
 */
public final class UserDetailErrorListener implements Response.ErrorListener {
    public final User_Detail_Activity activity;

    public UserDetailErrorListener(User_Detail_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        activity.loadingProgress.setVisibility(View.GONE);
        activity.bottomProgress.setVisibility(View.GONE);
        // A retry message appears only when the first page fails. Later page failures just stop
        // both spinners silently.
        if (activity.currentPage == 0) {
            UiUtils.showSnackbar(activity.rootLayout, activity.getResources().getString(R.string.pls_try));
        }
    }
}
