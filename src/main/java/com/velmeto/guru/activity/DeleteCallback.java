/*
 * Reads the reply's status field: true in any letter case shows note_deleted, while any other
 * value, a missing field, unparsable JSON or a network error shows pls_try. The note is not put
 * back on the list in any of these cases.
 */
package com.velmeto.guru.activity;

import com.android.volley.VolleyError;
import com.velmeto.guru.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.request2.ApiCallback;
import app.util.ToastHelper;

/**
 * Tells the user whether the server deleted the note that was already taken off the list.
 */
public final class DeleteCallback implements ApiCallback {
    public final LectureDetailActivity activity;

    public DeleteCallback(LectureDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        try {
            if (new JSONObject(response).getString("status").equalsIgnoreCase("true")) {
                ToastHelper.showToast(R.string.note_deleted);
                // Skips the retry toast below.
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
