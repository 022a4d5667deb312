/*
 * Builds a Volley POST for a course action on the user detail screen. Only the course id is fixed
 * at construction; the user and business ids are read from the activity when getParams runs.
 */
package app.user.net;

import com.velmeto.guru.business_package.User_Detail_Activity;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;

import com.android.volley.toolbox.StringRequest;

/**
 * POST request carrying the business, user and course ids.
 */
public final class UserCourseRequest extends StringRequest {
    public final User_Detail_Activity activity;
    public final String courseId;

    public UserCourseRequest(User_Detail_Activity activity, String url, Response.Listener<String> successListener,
                      Response.ErrorListener errorListener, String courseId) {
        super(1, url, successListener, errorListener);
        this.activity = activity;
        this.courseId = courseId;
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The business id comes from the stored preference under the key user_id, and an empty
        // string is sent if that key is absent.
        params.put("business_id", activity.preferences.getString("user_id", ""));
        params.put("user_id", activity.userId);
        params.put("course_id", courseId);
        return params;
    }
}
