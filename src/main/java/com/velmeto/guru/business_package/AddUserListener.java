/*
 * Handles the server reply to an add-user request sent from AddUsersActivity. The reply body is
 * parsed as JSON. When its "status" is the text "true", a UserItem is built from the returned
 * "user_id" and the name, email and status held since construction, and appended to
 * User_List_Activity's static list; the empty-list text is then hidden, the adapter refreshed and
 * the add screen closed. Any other status shows the server's "status_msg" in a toast and leaves
 * the screen open.
 */
package com.velmeto.guru.business_package;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.velmeto.guru.R;

import com.android.volley.Response;

import org.json.JSONObject;

import model.UserItem;

public final class AddUserListener implements Response.Listener<String> {

    public final AddUsersActivity activity;
    /**
     * Form values are kept here so the new row can be built without reading the form again once
     * the reply arrives.
     */
    public final String name;
    public final String email;
    public final String status;

    public AddUserListener(AddUsersActivity activity, String name, String
            email, String status) {
        this.activity = activity;

        this.name = name;
        this.email = email;
        this.status = status;
    }

    @Override
    public void onResponse(String response) {
        String mResponse = (String) response;
        // The progress bar is hidden before parsing, so it clears even when the reply is malformed
        // and the catch block runs.
        activity.loadingProgress.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(mResponse);
            if (jsonObject.getString("status").equals("true")) {
                User_List_Activity.noUsersText.setVisibility(View.GONE);
                User_List_Activity.userRecycler.setVisibility(View.VISIBLE);

                // The image is left empty, so the user list shows the default user picture for
                // this row.
                User_List_Activity.users.add(new UserItem(jsonObject.getString
                        ("user_id").toString(), name, "", email, status));

                Toast toast = Toast.makeText(activity.getApplicationContext(),
                        activity.getResources().getString(R.string
                                .added_successfully), Toast
                        .LENGTH_SHORT);
                // Centred horizontally and offset by 20 pixels in x and 50 in y.
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 20, 50);
                toast.show();

                User_List_Activity.userAdapter.notifyDataSetChanged();
                // Closing returns to the user list, whose onResume notifies the adapter once more.
                activity.finish();
            } else {
                String status = jsonObject.getString("status_msg");

                Toast toast = Toast.makeText(activity.getApplicationContext(),
                        status, Toast
                        .LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 20, 50);
                toast.show();
            }
        } catch (Exception e) {
            // A parse failure or a missing key is only logged, and no message reaches the user.
            e.printStackTrace();
        }
    }

}
