/*
 * Volley success handler for the membership-details request: it parses the JSON reply and copies
 * the "result" fields into the activity's text views, or shows a retry snackbar when the status is
 * not "true".
 */
package listeners;

import android.view.View;

import com.android.volley.Response;
import com.velmeto.guru.R;
import com.velmeto.guru.membership_package.Membership_Details_Activity;

import org.json.JSONObject;

import app.util.AppColors;
import app.util.UiUtils;

/**
 * Fills the membership details and keeps the membership id that cancelling sends.
 */
public final class MembershipDetailsSuccessListener implements Response.Listener<String> {
    public final Membership_Details_Activity activity;

    public MembershipDetailsSuccessListener(Membership_Details_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        activity.progressBar.setVisibility(View.GONE);
        try {
            JSONObject resp = new JSONObject(response);
            if (resp.getString("status").equalsIgnoreCase("true")) {
                // Each getString throws when its key is missing, which stops the fill at that
                // point. Views set before the failing key keep their new text, and the rest keep
                // their old text.
                JSONObject result = resp.getJSONObject("result");
                activity.membershipId = result.getString("membership_id");
                activity.memberView.setText(result.getString("membership_name"));
                activity.memberIdView.setText(activity.membershipId);
                activity.statusView.setText(result.getString("membership_status"));
                // The price is shown as the currency symbol, a space, then the server's price
                // text.
                activity.priceView.setText(AppColors.currencySymbol + " " + result.getString("membership_price"));
                activity.purchaseView.setText(result.getString("purchase_date"));
                activity.renewView.setText(result.getString("renew_date"));
            } else {
                UiUtils.showSnackbar(activity.findViewById(android.R.id.content), activity.getResources().getString(R.string.pls_try));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
