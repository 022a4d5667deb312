/*
 * Reacts to the account-deletion reply from the profile screen. On status true it tells the user,
 * erases the stored login details from the activity's preferences and restarts at the startup
 * screen in logout mode; a failed request only shows a retry message.
 */
package app.screens;

import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.VolleyError;
import com.velmeto.guru.R;
import com.velmeto.guru.activity.StartupActivity;
import com.velmeto.guru.activity.ViewProfileActivity;

import app.request2.ApiCallback;
import app.util.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteAccountCallback implements ApiCallback {

    public final ViewProfileActivity activity;

    public DeleteAccountCallback(final ViewProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(final VolleyError error) {
        UiUtils.showSnackbar(activity.rootLayout, activity.getResources().getString(R.string.pls_try));
    }

    @Override
    public final void onSuccess(final String response) {
        try {
            JSONObject res = new JSONObject(response);
            if (res.getString("status").equalsIgnoreCase("true")) {
                res.getString("result");
                UiUtils.showSnackbar(activity.rootLayout, activity.getResources().getString(R.string.account_deleted));
                // The user id, email, name, image URL, access token and notes keys are removed
                // outright, while the two upper-case token keys are overwritten with empty
                // strings.
                SharedPreferences.Editor editor = activity.preferences.edit();
                editor.remove("notes");
                editor.remove("user_id");
                editor.remove("email");
                editor.remove("userName");
                editor.remove("IMAGE_URL");
                editor.remove("access_token");
                editor.commit();
                editor.putString("ACCESS_TOKEN", "");
                editor.putString("ACCESS_TOKEN_SECRET", "");
                editor.commit();
                Intent intent = new Intent(activity, StartupActivity.class);
                intent.putExtra("page", "logout");
                // Starting in a new, cleared task drops the profile screen and everything below
                // it, so Back cannot return to a signed-in screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
