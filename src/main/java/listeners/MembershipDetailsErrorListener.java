/*
 * Volley error handler for the membership-details request: on any failure it hides the progress
 * bar and shows the generic retry snackbar on the activity's content view.
 */
package listeners;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmeto.guru.R;
import com.velmeto.guru.membership_package.Membership_Details_Activity;

import app.util.UiUtils;

public final class MembershipDetailsErrorListener implements Response.ErrorListener {
    public final Membership_Details_Activity activity;

    public MembershipDetailsErrorListener(Membership_Details_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        activity.progressBar.setVisibility(View.GONE);
        // android.R.id.content is the root of the activity's content, so the snackbar spans the
        // whole screen.
        UiUtils.showSnackbar(activity.findViewById(android.R.id.content), activity.getResources().getString(R.string.pls_try));
    }
}
