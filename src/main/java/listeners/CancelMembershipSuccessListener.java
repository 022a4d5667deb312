/*
 * Volley success handler for the membership-cancel request: it parses the JSON reply, then either
 * toasts the server message and closes the screen or shows a retry snackbar.
 */
package listeners;

import android.view.View;

import com.android.volley.Response;
import com.velmeto.guru.R;
import com.velmeto.guru.membership_package.Membership_Details_Activity;

import org.json.JSONObject;

import app.util.ToastHelper;
import app.util.UiUtils;

/**
 * On a cancelled membership shows the server's message and leaves the screen as Back does.
 */
public final class CancelMembershipSuccessListener implements Response.Listener<String> {
    public final Membership_Details_Activity activity;

    public CancelMembershipSuccessListener(Membership_Details_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        // Hidden before parsing, so the spinner stops even when the body turns out not to be JSON.
        activity.progressBar.setVisibility(View.GONE);
        try {
            JSONObject resp = new JSONObject(response);
            // The status is compared as text ignoring case, so "true" and "TRUE" both pass. A
            // missing "status" or "message" key throws JSONException, which is caught below with
            // no message shown.
            if (resp.getString("status").equalsIgnoreCase("true")) {
                ToastHelper.showToast(resp.getString("message"));
                activity.onBackPressed();
            } else {
                UiUtils.showSnackbar(activity.findViewById(android.R.id.content), activity.getResources().getString(R.string.pls_try));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
