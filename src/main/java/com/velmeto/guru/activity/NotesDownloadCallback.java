/*
 * On a reply with status true and a non-empty result, starts the Notes.csv download through the
 * activity and appends each listed note to the shared notes list. When that list is non-empty, it
 * shows the notes in a dialog whose adapter becomes the activity's notesAdapter. The loading bar
 * is hidden on every reply, and any other outcome shows pls_try.
 */
package com.velmeto.guru.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velmeto.guru.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.request2.ApiCallback;
import app.util.AppColors;
import models.FavoriteItem;
import app.util.ToastHelper;

/**
 * Handles the notes export reply: its result is the address of the notes file, which is then
 * downloaded as Notes.csv; the saved notes it lists are shown with a delete button each.
 */
public final class NotesDownloadCallback implements ApiCallback {
    public final LectureDetailActivity activity;
    /**
     * The caller's list: entries are appended to it, and it is not cleared first.
     */
    public final ArrayList<FavoriteItem> notes;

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
            // optString gives an empty string for a missing result, which counts as a failure.
            if (json.getString("status").equalsIgnoreCase("true") && !TextUtils.isEmpty(url)) {
                // The download starts before the notes are parsed, so a malformed note afterwards
                // still shows pls_try although the download has begun.
                LectureDetailActivity.startNotesDownload(activity, url);
                JSONArray saved = json.optJSONArray("notes");
                for (int i = 0; saved != null && i < saved.length(); i++) {
                    // Each entry needs both note_id and notes strings; otherwise the JSONException
                    // ends the loop.
                    notes.add(new FavoriteItem(saved.getJSONObject(i).getString("note_id"), saved.getJSONObject(i).getString("notes")));
                }
                // No dialog is shown when neither the reply nor the list held any notes.
                if (!notes.isEmpty()) {
                    showNotes();
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastHelper.showToast(R.string.pls_try);
    }

    /** Lists the notes in a dialog like the resources one; a row's delete removes the note. */
    public void showNotes() {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.download_resources_dialog);
        dialog.findViewById(R.id.upper_layout).setBackgroundColor(AppColors.primaryColor);
        // The dialog reuses the resources layout, with its download button hidden.
        dialog.findViewById(R.id.download).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.action_bar_txt)).setText(R.string.lecture_notes);
        dialog.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Stored on the activity, whose inner NotesAdapter is bound to this same list.
        activity.notesAdapter = activity.new NotesAdapter(activity, notes);
        ((ListView) dialog.findViewById(R.id.listview)).setAdapter(activity.notesAdapter);
        dialog.show();
    }

    @Override
    public void onError(VolleyError error) {
        activity.notesLoadingBar.setVisibility(View.GONE);
        ToastHelper.showToast(R.string.pls_try);
    }
}
