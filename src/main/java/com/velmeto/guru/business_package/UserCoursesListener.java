/*
 * Handles one page of the assigned-course list for User_Detail_Activity. On a "true" status, each
 * entry of "result" becomes an AssignedCourse appended to activity.assignedCourses, so pages add
 * to each other. An empty page switches to the "no courses" text only when activity.currentPage is
 * 0. A later empty page leaves the rows already shown in place. A failed status shows a "please
 * try" snackbar only for the first page.
 */
package com.velmeto.guru.business_package;

import android.view.View;

import com.velmeto.guru.R;

import app.util.UiUtils;

import model.AssignedCourse;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserCoursesListener implements Response.Listener<String> {

    public final User_Detail_Activity activity;

    public UserCoursesListener(User_Detail_Activity activity) {
        this.activity = activity;

    }

    @Override public void onResponse(String response) {
        String mResponse = (String) response;
        // Both bars are hidden at the start, which covers first-page loads and load-more loads
        // alike.
        activity.loadingProgress.setVisibility(View.GONE);
        activity.bottomProgress.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(mResponse);
            if (jsonObject.getString("status").equals("true")) {
                JSONArray resultArray = jsonObject.getJSONArray("result");
                if (resultArray.length() > 0) {
                    activity.assignedCourseList.setVisibility(View.VISIBLE);
                    activity.noCoursesText.setVisibility(View.GONE);

                    for (int i = 0; i < resultArray.length(); i++) {
                        // Each field is read with getString, so a missing key throws and ends the
                        // loop. The rows added before it stay in the list, but the adapter is not
                        // notified.
                        String course_id = resultArray.getJSONObject(i)
                                .getString("course_id");
                        String course_title = resultArray.getJSONObject(i)
                                .getString("course_title");
                        String course_image = resultArray.getJSONObject(i)
                                .getString("course_image");
                        String course_percentage = resultArray.getJSONObject
                                (i).getString("course_percentage");
                        String assigned_date = resultArray.getJSONObject(i)
                                .getString("assigned_date");
                        String course_summery = resultArray.getJSONObject(i)
                                .getString("course_sub_title");

                        // AssignedCourse receives the title, image, percentage, assigned date and
                        // the course_sub_title text, in that order.
                        activity.assignedCourses.add(new AssignedCourse
                                (course_title, course_image,
                                        course_percentage, assigned_date,
                                        course_summery));
                    }
                    // The adapter is refreshed once, after the whole page has been added.
                    activity.assignedAdapter.notifyDataSetChanged();

                } else {
                    // For example, page 0 with an empty array shows the empty text, while page 2
                    // with an empty array keeps the rows from pages 0 and 1 visible.
                    if (activity.currentPage == 0) {
                        activity.assignedCourseList.setVisibility(View.GONE);
                        activity.noCoursesText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // These repeat the hides done before parsing.
                activity.loadingProgress.setVisibility(View.GONE);
                activity.bottomProgress.setVisibility(View.GONE);
                // On later pages a failed status shows no message.
                if (activity.currentPage == 0) {
                    UiUtils.showSnackbar(activity.rootLayout, activity
                            .getResources().getString(R.string
                            .pls_try));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
