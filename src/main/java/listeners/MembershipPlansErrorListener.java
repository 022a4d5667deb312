/*
 * Volley error handler for the membership-plans request: on any failure it hides the progress bar
 * and shows the generic retry snackbar.
 */
package listeners;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmeto.guru.R;
import com.velmeto.guru.membership_package.Membership_Plan_Activity;

import app.util.UiUtils;

public final class MembershipPlansErrorListener implements Response.ErrorListener {
    public final Membership_Plan_Activity activity;

    public MembershipPlansErrorListener(Membership_Plan_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        activity.progressBar.setVisibility(View.GONE);
        // The snackbar anchors to the activity's parentLayout, not to the android.R.id.content
        // root used by the details screen.
        UiUtils.showSnackbar(activity.parentLayout, activity.getResources().getString(R.string.pls_try));
    }
}
