/*
 * Error listener for the user detail screen. It hides the spinner and shows the generic pls_try
 * string as a snackbar, whatever the error type.
 */
package app.user.net;

import android.view.View;

import app.util.UiUtils;

import com.velmeto.guru.R;
import com.velmeto.guru.business_package.User_Detail_Activity;

import java.util.Objects;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Shows a generic error snack-bar on the User Detail screen.
 */
public final class ShowErrorListener implements Response.ErrorListener {
    public final User_Detail_Activity activity;

    public ShowErrorListener(User_Detail_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        activity.loadingProgress.setVisibility(View.GONE);
        // The response body is never read, so messages sent by the server are not shown here.
        UiUtils.showSnackbar(activity.rootLayout, activity.getResources().getString(R.string.pls_try));
        Objects.toString(error);
    }
}
