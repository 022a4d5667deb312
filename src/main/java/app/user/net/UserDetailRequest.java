/*
 * Builds a Volley POST for the user detail screen whose two form parameters are both read from the
 * activity when Volley builds the body, so they reflect its state at send time, not at
 * construction.
 */
package app.user.net;

import com.velmeto.guru.business_package.User_Detail_Activity;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;

import com.android.volley.toolbox.StringRequest;

/**
 * POST request carrying the business and user ids.
 */
public final class UserDetailRequest extends StringRequest {
    public final User_Detail_Activity activity;

    public UserDetailRequest(User_Detail_Activity activity, String url, Response.Listener<String> successListener,
                      Response.ErrorListener errorListener) {
        super(1, url, successListener, errorListener);
        this.activity = activity;
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The business id is taken from the user_id preference, or an empty string when it is
        // missing. The activity's businessId field is not placed in the map.
        params.put("business_id", activity.preferences.getString("user_id", ""));
        params.put("user_id", activity.userId);
        String business_id = activity.businessId;
        String Str_user_id = activity.userId;
        return params;
    }
}
