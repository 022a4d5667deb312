/*
 * Click handler for the dialog's submit button: it checks that both text fields are filled, then
 * sends the course id, user id, title, message and lecture id as one POST request and closes the
 * dialog.
 */
package app.screens;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.activity.AddToDiscussionCallback;
import com.velmeto.guru.activity.LectureDetailActivity;

import app.courses.EnrolledCourseFragment;
import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;
import app.util.ToastHelper;

/**
 * Validates the discussion dialog and posts a new discussion for the current lecture.
 */
public final class AddDiscussionClick implements View.OnClickListener {
    public final LectureDetailActivity activity;
    public final EditText titleInput;
    public final EditText bodyInput;
    public final Dialog dialog;

    public AddDiscussionClick(final LectureDetailActivity activity, final EditText titleInput, final EditText bodyInput, final Dialog dialog) {
        this.activity = activity;
        this.titleInput = titleInput;
        this.bodyInput = bodyInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        // Either field being empty shows a toast and leaves the dialog open so the text can be
        // corrected; the check is on raw length, so a field holding only spaces passes.
        if (titleInput.getText().toString().length() == 0 || bodyInput.getText().toString().length() == 0) {
            ToastHelper.showToast(R.string.err_no_blank);
        } else {
            // The launching intent must carry extras, since getExtras() returns null otherwise;
            // the course id comes from there, while the lecture id comes from the activity field.
            String courseId = activity.getIntent().getExtras().getString("course_id");
            String title = titleInput.getText().toString();
            String msg = bodyInput.getText().toString();
            String str = activity.lectureId;
            // Argument order: course id, user id (empty when absent), title, message, lecture id.
            ApiRequest request = new ApiUrlBuilder("ADD_DISCUSSION", courseId, activity.prefs.getString("user_id", ""), title, msg, str);
            request.method = com.android.volley.Request.Method.POST;
            request.rootView = activity.root_layout;
            request.execute(activity, App.getInstance().getRequestQueue(), new AddToDiscussionCallback());
            // The dialog closes as soon as the request is queued, without waiting for the server's
            // answer.
            dialog.dismiss();
        }
    }
}
