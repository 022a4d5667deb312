/*
 * Handles the server reply to a profile update from ViewProfileActivity. On error it shows a retry
 * snackbar. When the JSON status is "true", it shows a toast and stores the joined first and last
 * name under userName. It then copies age and phone from the edit fields into the app session,
 * puts the name on the drawer's text view and closes the screen.
 */
package app.screens;

import android.content.SharedPreferences;

import com.android.volley.VolleyError;

import app.request2.ApiCallback;
import app.util.ToastHelper;
import app.util.UiUtils;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.activity.ViewProfileActivity;
import com.velmeto.guru.fragments.FragmentDrawer;

import org.json.JSONObject;

public final class ProfileUpdateCallback implements ApiCallback {
    public final ViewProfileActivity activity;
    public final String firstName;
    public final String lastName;

    public ProfileUpdateCallback(ViewProfileActivity activity, String firstName, String lastName) {
        this.activity = activity;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    @Override
    public void onError(VolleyError error) {
        ViewProfileActivity activity = this.activity;
        UiUtils.showSnackbar(activity.rootLayout, activity.getResources().getString(R.string.pls_try));
    }

    @Override
    public void onSuccess(String response) {
        final ViewProfileActivity activity = this.activity;

        try {
            final JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.getString("status").equalsIgnoreCase("true")) {
                jsonResponse.getString("result");
                // For example, "Ann" and "Lee" give "Ann Lee". An empty last name leaves a
                // trailing space.
                final String userName = this.firstName + " " + this.lastName;

                ToastHelper.showToast(R.string.msg_updated);

                SharedPreferences.Editor editor = activity.preferences.edit();
                editor.remove("userName");
                editor.apply();
                // The key is removed and applied first, then written and applied again. The stored
                // value is the new name.
                editor.putString("userName", userName);
                editor.apply();

                // parseInt throws NumberFormatException on empty or non-numeric age text. The
                // catch below then skips the phone, drawer text and finish, while the toast and
                // stored name have already happened.
                App.getSession().setAge(Integer.parseInt(activity.ageEdit.getText().toString()));
                App.getSession().setPhone(activity.phoneEdit.getText().toString());

                // loginSignupText is a static drawer view, so it must exist when this runs.
                FragmentDrawer.loginSignupText.setText(userName);
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
