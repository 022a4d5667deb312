/*
 * Reacts to the reply of an API call made from CourseDetailActivity for one course. On error it
 * shows a retry snackbar. When the JSON status is "true", it marks the matching course in the
 * shared course list as subscribed, runs the static courseRequest if one is set, then opens
 * BuyFreeCourses with the course details and closes the detail screen.
 */
package app.screens;

import android.content.Intent;

import com.android.volley.VolleyError;

import app.courses.CourseListFragment;
import app.request2.ApiCallback;
import app.util.UiUtils;

import com.velmeto.guru.R;
import com.velmeto.guru.activity.BuyFreeCourses;
import com.velmeto.guru.activity.CourseDetailActivity;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class CourseBuyCallback implements ApiCallback {
    public final CourseDetailActivity activity;
    public final String courseId;

    public CourseBuyCallback(CourseDetailActivity activity, String courseId) {
        this.activity = activity;
        this.courseId = courseId;
    }

    @Override
    public void onError(VolleyError error) {
        final CourseDetailActivity activity = this.activity;
        // Throws NullPointerException before binding is touched if the callback was built with a
        // null activity.
        Objects.requireNonNull(activity);
        UiUtils.showSnackbar(activity.binding.rootLayout, activity.getResources().getString(R.string.pls_try));
    }

    @Override
    public void onSuccess(final String response) {
        try {
            final JSONObject jsonObject = new JSONObject(response);
            // The status is compared without regard to case. Any other value, such as "false",
            // does nothing, and a missing key throws JSONException, which is caught below.
            if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                // activity.pos indexes the static CourseListFragment.courses list. Only
                // JSONException is caught here, so an index outside that list would escape this
                // method.
                if (activity.page_course.equalsIgnoreCase("others")) {
                    // mark the matching entry of the course list as purchased.
                    CourseListFragment.courses.get(activity.pos).subscribed = "1";
                    CourseListFragment.courseAdapter.notifyDataSetChanged();
                }

                final Intent intent = new Intent(activity, BuyFreeCourses.class);
                intent.putExtra("course_id", courseId);
                intent.putExtra("share_url", activity.shareurl);
                intent.putExtra("course_name", activity.courseName);
                intent.putExtra("course_author", activity.courseAuthor);
                intent.putExtra("course_image", activity.courseImage);

                // The static courseRequest may be null. When it is set, it runs before the next
                // screen starts.
                if (CourseDetailActivity.courseRequest != null) {
                    CourseDetailActivity.courseRequest.call();
                }

                // The order is start, transition, then finish. Finishing removes the detail screen
                // from the back stack after the new screen is launched.
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.enter, R.anim.exit);
                activity.finish();
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the user gets no message.
            e.printStackTrace();
        }
    }
}
