package app.user.net;

import com.velmeto.guru.business_package.User_Detail_Activity;

import java.util.HashMap;
import java.util.Map;

import n1.q_2;

import o1.i_2;

/**
 * POST request carrying the business and user ids.
 */
public final class UserDetailRequest extends i_2 {
    public final User_Detail_Activity activity;

    public UserDetailRequest(User_Detail_Activity activity, String url, q_2.b_2 successListener,
                      q_2.a_2 errorListener) {
        super(1, url, successListener, errorListener);
        this.activity = activity;
    }

    @Override
    public final Map<String, String> o() {
        // business_id comes from the "user_id" preference, or "" if absent, while user_id comes
        // from the activity. Both are read when the request builds its parameters.
        Map<String, String> params = new HashMap<>();
        params.put("business_id", activity.preferences.getString("user_id", ""));
        params.put("user_id", activity.userId);
        String business_id = activity.businessId;
        String Str_user_id = activity.userId;
        return params;
    }
}
