/*
 * Volley error listener that closes the user detail screen's popup dialog on any failure, without
 * inspecting the error or showing a message. popupDialog is read when the error arrives and must
 * be set by then.
 */
package app.user.net;

import com.velmeto.guru.business_package.User_Detail_Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Dismisses the popup dialog when an action fails.
 */
public final class DismissErrorListener implements Response.ErrorListener {
    public final User_Detail_Activity activity;

    public DismissErrorListener(User_Detail_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        activity.popupDialog.dismiss();
    }
}
