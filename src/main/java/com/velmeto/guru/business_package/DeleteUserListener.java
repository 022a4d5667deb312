/*
 * Handles the reply to a delete-user request from User_Detail_Activity. On a "true" status it
 * shows the server's "message" in a snackbar and removes the row at passPosition from
 * User_List_Activity's static list. It then switches the empty-state views to match the new size
 * and closes the detail screen. Any other status shows a "please try" message and changes nothing.
 */
package com.velmeto.guru.business_package;

import android.view.View;

import com.velmeto.guru.R;

import app.util.UiUtils;

import com.android.volley.Response;

import org.json.JSONObject;

public final class DeleteUserListener implements Response.Listener<String> {

    public final User_Detail_Activity activity;

    public DeleteUserListener(User_Detail_Activity activity) {
        this.activity = activity;
    }

    @Override public void onResponse(String response) {
        String mResponse = (String) response;
        activity.loadingProgress.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(mResponse);
            if (jsonObject.getString("status").equals("true")) {
                String status = jsonObject.getString("message");
                UiUtils.showSnackbar(activity.rootLayout, status);
                // passPosition is the row index that UserClickListener passed in, so it must still
                // point at the same user when this reply arrives.
                User_List_Activity.users.remove(activity.passPosition);
                User_List_Activity.userAdapter.notifyDataSetChanged();
                // For example, deleting the only user leaves size 0, which shows the "no users"
                // text and hides the list.
                if (User_List_Activity.users.size() <= 0) {
                    User_List_Activity.noUsersText.setVisibility(View.VISIBLE);
                    User_List_Activity.userRecycler.setVisibility(View.GONE);
                } else {
                    User_List_Activity.noUsersText.setVisibility(View.GONE);
                    User_List_Activity.userRecycler.setVisibility(View.VISIBLE);
                }

                activity.finish();
                // The same enter and exit animation pair is used when leaving each of these
                // screens.
                activity.overridePendingTransition(R.anim.enter, R.anim.exit);
            } else {
                UiUtils.showSnackbar(activity.rootLayout, activity
                        .getResources().getString(R.string
                                .pls_try));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
