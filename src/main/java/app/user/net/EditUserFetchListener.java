/*
 * Loads one user's data into the edit form. On success it parses the JSON response and, when
 * status is true, copies the names, username and email into the text fields, stores the user's id
 * on the activity and checks the active or inactive button. EditUserRequest later sends that
 * stored id as user_id. On failure it shows a retry snackbar and hides the spinner.
 */
package app.user.net;

import android.view.View;

import app.network.ResponseHandler;
import app.util.UiUtils;

import com.velmeto.guru.R;
import com.velmeto.guru.business_package.AddUsersActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the Edit User form from the single-user response.
 */
public final class EditUserFetchListener extends ResponseHandler {
    public final AddUsersActivity activity;

    public EditUserFetchListener(AddUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(byte[] volleyError) {
        String errorStr = new String(volleyError);
        UiUtils.showSnackbar(activity.rootLayout, activity.getResources().getString(R.string.pls_try));
        activity.loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public final void onSuccess(byte[] response) {
        String responseString = new String(response);
        // Hidden before parsing, so the spinner is off even when the response is malformed.
        activity.loadingProgress.setVisibility(View.GONE);
        try {
            JSONObject resp = new JSONObject(responseString);
            String status = resp.getString("status");
            // The comparison ignores case, and any other status leaves the form untouched without
            // a message.
            if (status.equalsIgnoreCase("true")) {
                String s_Result = resp.getString("result");
                // The text of "result" is parsed again as its own object, which must hold every
                // key read below.
                JSONObject respResult = new JSONObject(s_Result);
                String Str_first_name = respResult.getString("first_name");
                String Str_last_name = respResult.getString("last_name");
                String Str_username = respResult.getString("username");
                String Str_email = respResult.getString("email");
                activity.userId = respResult.getString("id");
                String Str_status = respResult.getString("active_status");
                activity.firstNameField.setText(Str_first_name);
                activity.lastNameField.setText(Str_last_name);
                activity.usernameField.setText(Str_username);
                activity.emailField.setText(Str_email);
                // Only "1" counts as active. "0" or any other value checks the inactive button
                // instead.
                if (Str_status.equalsIgnoreCase("1"))
                    activity.activeButton.setChecked(true);
                else
                    activity.inactiveButton.setChecked(true);
            }

        } catch (JSONException e) {
            // A missing key throws partway through, so fields set before it keep their new values
            // and the later ones stay as they were.
            e.printStackTrace();
        }
    }
}
