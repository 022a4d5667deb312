/*
 * Click handler that hides the keyboard, shows the notes loading bar and requests the saved notes
 * for the current course and lecture, handing the reply to NotesDownloadCallback together with a
 * fresh empty list.
 */
package app.screens;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velmeto.guru.Utils.App;
import com.velmeto.guru.activity.LectureDetailActivity;
import com.velmeto.guru.activity.NotesDownloadCallback;

import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;

import java.util.ArrayList;

public final class DownloadNotesClick implements View.OnClickListener {
    public final LectureDetailActivity activity;
    public final EditText notesInput;

    public DownloadNotesClick(final LectureDetailActivity activity, final EditText notesInput) {
        this.activity = activity;
        this.notesInput = notesInput;
    }

    @Override
    public final void onClick(final View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(notesInput.getWindowToken(), 0);
        activity.notesLoadingBar.setVisibility(View.VISIBLE);
        String cid = activity.courseId;
        String lid = activity.lectureId;
        // Arguments follow course id, user id, lecture id order; the user id falls back to an
        // empty string when none was stored, and no HTTP method is set here, unlike the POST
        // requests in the save-notes and discussion handlers.
        ApiRequest req = new ApiUrlBuilder("DLD_NOTES", cid, activity.prefs.getString("user_id", ""), lid);
        req.rootView = activity.root_layout;
        ArrayList itemList = new ArrayList<>();
        req.execute(activity, App.getInstance().getRequestQueue(), new NotesDownloadCallback(activity, itemList));
    }
}
