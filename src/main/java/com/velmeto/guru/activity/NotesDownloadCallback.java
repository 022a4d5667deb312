package com.velmeto.guru.activity;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.velmeto.guru.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.request2.ApiCallback;
import app.util.ToastHelper;

/**
 * Handles the notes export reply: its result is the address of the notes file, which is then
 * downloaded as Notes.csv.
 */
public final class NotesDownloadCallback implements ApiCallback {
    public final LectureDetailActivity activity;
    public final ArrayList notes;

    public NotesDownloadCallback(LectureDetailActivity activity, ArrayList notes) {
        this.activity = activity;
        this.notes = notes;
    }

    @Override
    public void onSuccess(String response) {
        activity.notesLoadingBar.setVisibility(View.GONE);
        try {
            JSONObject json = new JSONObject(response);
            String url = json.optString("result");
            if (json.getString("status").equalsIgnoreCase("true") && !TextUtils.isEmpty(url)) {
                LectureDetailActivity.startNotesDownload(activity, url);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastHelper.showToast(R.string.pls_try);
    }

    @Override
    public void onError(VolleyError error) {
        activity.notesLoadingBar.setVisibility(View.GONE);
        ToastHelper.showToast(R.string.pls_try);
    }
}
