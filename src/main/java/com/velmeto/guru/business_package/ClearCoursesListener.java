package com.velmeto.guru.business_package;

import android.view.View;

import n1.q_2;

import org.json.JSONObject;

/**
 * Handles the assign-course response. On status "true" it empties the assigned list, reloads it
 * from page 0 and closes the popup. Any other status leaves the popup open with its spinner
 * hidden.
 */
public final class ClearCoursesListener implements q_2.b_2 {

    public final User_Detail_Activity activity;

    public ClearCoursesListener(User_Detail_Activity activity) {
        this.activity = activity;
    }

    @Override public void a(Object response) {

        String mResponse = (String) response;
        try {
            activity.popupProgress.setVisibility(View.GONE);
            JSONObject jsonObject = new JSONObject(mResponse);
            if (jsonObject.getString("status").equals("true")) {
                activity.assignedCourses.clear();
                activity.loadAssignedCourses(0);
                activity.assignedAdapter.c();
                activity.popupDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
