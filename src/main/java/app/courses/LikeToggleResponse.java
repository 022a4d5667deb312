/*
 * Applies a successful like toggle to a FavoriteItem and refreshes CourseListFragment's static
 * enrolled adapter; on a network error it only shows a retry snackbar, leaving the item unchanged.
 */
package app.courses;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import app.request2.ApiCallback;
import app.util.UiUtils;
import model.FavoriteItem;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public final class LikeToggleResponse implements ApiCallback {
    public final CourseListFragment fragment;
    public final String flag;
    public final FavoriteItem item;

    public LikeToggleResponse(CourseListFragment fragment, String flag, FavoriteItem item) {
        this.fragment = fragment;
        this.flag = flag;
        this.item = item;
    }

    @Override
    public void onError(VolleyError error) {
        UiUtils.showSnackbar(fragment.rootLayout, App.getInstance().getResources().getString(R.string.pls_try));
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                String result = jsonObject.getString("result");
                // The stored value is the opposite of the flag sent: flag "1" (any case) stores
                // "0", and any other flag, such as "0", stores "1".
                if (flag.equalsIgnoreCase("1")) {
                    item.featured = "0";
                } else {
                    item.featured = "1";
                }

                // The adapter is static, so the refresh reaches whichever list it is currently
                // bound to.
                CourseListFragment.enrolledAdapter.notifyDataSetChanged();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
