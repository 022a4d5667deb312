/*
 * Shows discussion_added only when the reply's status is true in any letter case; a missing
 * status, unparsable JSON, any other status or a network error shows pls_try.
 */
package com.velmeto.guru.activity;

import com.android.volley.VolleyError;
import com.velmeto.guru.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.request2.ApiCallback;
import app.util.ToastHelper;

/**
 * Tells the user whether the discussion posted from a lecture was added.
 */
public final class AddToDiscussionCallback implements ApiCallback {
    @Override
    public void onSuccess(String response) {
        try {
            if (new JSONObject(response).getString("status").equalsIgnoreCase("true")) {
                ToastHelper.showToast(R.string.discussion_added);
                // Returns so that the retry toast below is not shown as well.
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastHelper.showToast(R.string.pls_try);
    }

    @Override
    public void onError(VolleyError error) {
        ToastHelper.showToast(R.string.pls_try);
    }
}
