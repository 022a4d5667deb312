/*
 * Click handler that hides the keyboard and, when the notes field has text, posts the notes for
 * the current course, lecture and section; LectureNotesCallback handles the reply.
 */
package app.screens;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.activity.LectureDetailActivity;

import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;
import app.util.ToastHelper;

public final class SaveNotesClick implements View.OnClickListener {
    public final LectureDetailActivity activity;
    public final EditText notesInput;

    public SaveNotesClick(final LectureDetailActivity activity, final EditText notesInput) {
        this.activity = activity;
        this.notesInput = notesInput;
    }

    @Override
    public final void onClick(final View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(notesInput.getWindowToken(), 0);
        // Empty notes only produce a toast; the keyboard is still hidden first.
        if (notesInput.getText().toString().length() == 0) {
            ToastHelper.showToast(R.string.err_nothing);
        } else {
            // The loading bar shown here is hidden by LectureNotesCallback on a successful reply.
            activity.notesLoadingBar.setVisibility(View.VISIBLE);
            String cid = activity.courseId;
            String notes = notesInput.getText().toString();
            String lid = activity.lectureId;
            // The section id is read from the launching intent, whose extras must be present since
            // getExtras() returns null otherwise.
            String sid = activity.getIntent().getExtras().getString("section_id");
            // Argument order: course id, user id, notes, lecture id, section id.
            ApiRequest req = new ApiUrlBuilder("SAVE_NOTES", cid, activity.prefs.getString("user_id", ""), notes, lid, sid);
            req.method = com.android.volley.Request.Method.POST;
            req.rootView = activity.root_layout;
            req.execute(activity, App.getInstance().getRequestQueue(), new LectureNotesCallback(activity));
        }
    }
}
