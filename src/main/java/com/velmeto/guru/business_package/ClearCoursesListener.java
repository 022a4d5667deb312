/*
 * Handles the reply to an assign-course request. On a "true" status it empties the assigned-course
 * list, asks loadAssignedCourses for page 0 again, refreshes the adapter and dismisses the popup.
 * Any other status leaves the popup open.
 */
package com.velmeto.guru.business_package;

import android.view.View;

import com.android.volley.Response;

import org.json.JSONObject;

public final class ClearCoursesListener implements Response.Listener<String> {

    public final User_Detail_Activity activity;

    public ClearCoursesListener(User_Detail_Activity activity) {
        this.activity = activity;
    }

    @Override public void onResponse(String response) {

        String mResponse = (String) response;
        try {
            // This runs inside the try but before parsing, so a bad reply still clears the
            // spinner.
            activity.popupProgress.setVisibility(View.GONE);
            JSONObject jsonObject = new JSONObject(mResponse);
            if (jsonObject.getString("status").equals("true")) {
                // Clearing first stops the reload from appending to the rows already shown.
                activity.assignedCourses.clear();
                activity.loadAssignedCourses(0);
                activity.assignedAdapter.notifyDataSetChanged();
                activity.popupDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
