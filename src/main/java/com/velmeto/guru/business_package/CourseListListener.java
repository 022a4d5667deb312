/*
 * Fills the course-choice popup of User_Detail_Activity from the server reply. Each entry of the
 * array found at result.result gives an id, a title and an image, which become a PopupCourse
 * appended to activity.popupCourses. The adapter is attached to the popup list only after the loop
 * ends.
 */
package com.velmeto.guru.business_package;

import android.view.View;

import model.PopupCourse;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CourseListListener implements Response.Listener<String> {

    public final User_Detail_Activity activity;

    public CourseListListener(User_Detail_Activity activity) {
        this.activity = activity;

    }

    @Override public void onResponse(String response) {
        String mResponse = (String) response;
        try {
            activity.popupProgress.setVisibility(View.GONE);
            JSONObject obj = new JSONObject(mResponse);
            // The array sits inside an object that is also keyed "result", so the path is result,
            // then result.
            JSONArray subjectArray = obj.getJSONObject("result").getJSONArray
                    ("result");
            for (int i = 0; i < subjectArray.length(); i++) {
                String subjectId = subjectArray.getJSONObject(i)
                        .getString("course_id");
                String subjectName = subjectArray.getJSONObject(i)
                        .getString("course_title");
                String subjectImage = subjectArray.getJSONObject(i)
                        .getString("course_image");

                activity.popupCourses.add(new PopupCourse(subjectId,
                        subjectName, subjectImage));
            }
            // Attaching the adapter after all rows are added makes the list draw once with the
            // full set. If parsing fails partway through, the adapter is never attached.
            activity.popupRecyclerList.setAdapter(activity.popupAdapter);
        } catch (JSONException e) {
            // Only JSONException is caught here, and the popup progress bar is already hidden.
            e.printStackTrace();
        }
    }
}
