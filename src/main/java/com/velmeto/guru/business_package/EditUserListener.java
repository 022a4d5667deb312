/*
 * Handles the reply to an edit request from AddUsersActivity. On a "true" status it writes the
 * value given as name into the status field of the row at activity.editPosition in
 * User_List_Activity's static list. It then refreshes the adapter, shows a success toast and
 * closes the screen with the shared animation. Any other status shows the server's "status_msg" in
 * a toast and keeps the screen open.
 */
package com.velmeto.guru.business_package;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.velmeto.guru.R;

import com.android.volley.Response;

import org.json.JSONObject;

public final class EditUserListener implements Response.Listener<String> {

    public final AddUsersActivity activity;
    public final String name;

    public EditUserListener(AddUsersActivity activity, String name) {
        this.activity = activity;

        this.name = name;
    }

    @Override public void onResponse(String response) {
        String mResponse = (String) response;
        activity.loadingProgress.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(mResponse);
            if (jsonObject.getString("status").equals("true")) {
                // The row then shows inactive if this value equals "0", ignoring case, and active
                // for anything else.
                User_List_Activity.users.get(activity.editPosition).status = name;
                User_List_Activity.userAdapter.notifyDataSetChanged();

                Toast toast = Toast.makeText(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.edited_successfully), Toast
                        .LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 20, 50);
                toast.show();
                activity.finish();
                activity.overridePendingTransition(R.anim.enter, R.anim.exit);
            } else {
                String status = jsonObject.getString("status_msg");

                Toast toast = Toast.makeText(activity.getApplicationContext(),
                        status, Toast
                        .LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 20, 50);
                toast.show();
            }
        } catch (Exception e) {
            // A parse failure is only logged. The progress bar is already hidden and the screen
            // stays open.
            e.printStackTrace();
        }
    }
}
