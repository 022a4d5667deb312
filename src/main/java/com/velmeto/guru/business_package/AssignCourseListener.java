/*
 * Click handler for one row of the course popup in User_Detail_Activity. It shows the popup
 * progress bar and sends that row's course id to the assign-course address through the app's
 * shared request queue. A reply goes to ClearCoursesListener, which reloads the assigned list, and
 * an error goes to DismissErrorListener.
 */
package com.velmeto.guru.business_package;

import android.view.View;

import com.velmeto.guru.Utils.App;

import com.android.volley.Request;

import app.user.net.DismissErrorListener;
import app.user.net.TimeoutRetryPolicy;
import app.user.net.UserCourseRequest;
import app.util.AppColors;

public final class AssignCourseListener implements View.OnClickListener {
    public final int position;
    public final User_Detail_Activity.PopupCourseAdapter adapter;

    public AssignCourseListener(User_Detail_Activity.PopupCourseAdapter popupCourseAdapter, int
            position) {
        this.adapter = popupCourseAdapter;
        // The position is fixed when the row is bound, and the course is looked up in
        // adapter.courses only when the click happens.
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        adapter.activity.popupProgress.setVisibility(View.VISIBLE);
        User_Detail_Activity activity = adapter.activity;
        String courseId = adapter.courses.get(position).id;
        String url = AppColors.ASSIGN_COURSE_URL;
        Request<String> request = new UserCourseRequest(activity, url,
                new ClearCoursesListener(activity), new DismissErrorListener(activity),
                courseId);
        App.getInstance().getRequestQueue().add(request);
        // This replaces the queue's default retry policy for this one request.
        request.setRetryPolicy(new TimeoutRetryPolicy(activity));
    }
}
