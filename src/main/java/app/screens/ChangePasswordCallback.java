/*
 * Handles the server's reply to a password change on the profile screen. A reply with status true
 * shows a confirmation toast, blanks the three password fields and closes the screen; a server
 * error carrying a JSON body shows its messages in a snackbar on the screen's root layout.
 */
package app.screens;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velmeto.guru.R;
import com.velmeto.guru.activity.ViewProfileActivity;

import app.request2.ApiCallback;
import app.util.ToastHelper;
import app.util.UiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChangePasswordCallback implements ApiCallback {

    public final ViewProfileActivity activity;

    public ChangePasswordCallback(final ViewProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(final VolleyError error) {
        NetworkResponse errorResponse = error.networkResponse;
        // Only server errors that arrived with a response are reported; timeouts, connection
        // failures and other error types pass silently.
        if (error instanceof ServerError && errorResponse != null) {
            try {
                // The body is decoded with the charset named in the response headers, falling back
                // to UTF-8, and the errors field holds a JSON array encoded as a string.
                JSONObject errorObj = new JSONObject(new String(errorResponse.data, HttpHeaderParser.parseCharset(errorResponse.headers, "utf-8")));
                if (errorObj.getString("status").equalsIgnoreCase("false")) {
                    JSONArray reason = new JSONArray(errorObj.getString("errors"));
                    for (int i = 0; i < reason.length(); i++) {
                        String message = reason.getJSONArray(0).getString(0);
                        UiUtils.showSnackbar(activity.rootLayout, message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onSuccess(final String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.getString("status").equalsIgnoreCase("true")) {
                // getString throws when result is missing, so such a reply skips the toast and
                // leaves the screen open.
                json.getString("result");
                ToastHelper.showToast(R.string.msg_pwd_changed);
                // Each field is null-checked, so a screen lacking one of these inputs still
                // reaches finish().
                if (activity.passwordEdit != null) {
                    activity.passwordEdit.setText("");
                }
                if (activity.newPasswordEdit != null) {
                    activity.newPasswordEdit.setText("");
                }
                if (activity.retypePasswordEdit != null) {
                    activity.retypePasswordEdit.setText("");
                }
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
