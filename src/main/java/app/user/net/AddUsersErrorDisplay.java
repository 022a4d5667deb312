package app.user.net;

import android.view.View;

import app.util.UiUtils;

import com.velmeto.guru.business_package.AddUsersActivity;

import java.io.UnsupportedEncodingException;

import n1.l_2;
import n1.q_2;
import n1.t_2;
import n1.v_2;

import o1.d_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the same handling as AddUsersErrorListener. Only the first inner array of "errors"
 * becomes Snackbars.
 */
public final class AddUsersErrorDisplay implements q_2.a_2 {

    public final AddUsersActivity activity;

    public AddUsersErrorDisplay(AddUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(v_2 error) {
        activity.loadingProgress.setVisibility(View.GONE);
        l_2 errorResponse = error.d;
        // Other error types, or a t_2 without a response, only hide the spinner.
        if (error instanceof t_2 && errorResponse != null) {
            try {
                String jsonString = new String(errorResponse.a,
                        d_2.c(errorResponse.b, "utf-8"));
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray errorsArray = jsonObject.getJSONArray("errors");
                // For example, errors [["x"],["y","z"]] shows only "x". An empty "errors" array
                // shows nothing.
                if (errorsArray.length() > 0) {
                    JSONArray array_index = errorsArray
                            .getJSONArray(0);
                    for (int i = 0; i < array_index
                            .length(); i++) {
                        UiUtils.showSnackbar(activity.rootLayout,array_index
                                .get(i).toString());
                    }
                }
            } catch (
                    UnsupportedEncodingException
                            | JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
