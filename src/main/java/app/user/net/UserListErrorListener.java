package app.user.net;

import android.view.View;

import app.util.UiUtils;

import com.velmeto.guru.R;
import com.velmeto.guru.business_package.User_List_Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Hides progress indicators on the User List screen and, on the first page, shows a generic error Snackbar.
 */
public final class UserListErrorListener implements Response.ErrorListener {
    public final User_List_Activity activity;

    public UserListErrorListener(User_List_Activity activity) {
        this.activity = activity;
    }

    /**
     * Both spinners stop on any error. The generic message appears only when page 0 fails, so
     * later page errors stay silent.
     */
    public final void onErrorResponse(VolleyError error) {
        activity.loadingProgress.setVisibility(View.GONE);
        activity.bottomProgress.setVisibility(View.GONE);
        if (activity.pageNumber == 0) {
            UiUtils.showSnackbar(activity.rootLayout, activity.getResources().getString(R.string.pls_try));
        }

    }
}
