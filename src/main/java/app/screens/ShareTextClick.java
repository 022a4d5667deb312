/*
 * Click handler that passes the dialog's current text to UiUtils.saveNotes with the activity, then
 * closes the dialog whether or not the text is empty.
 */
package app.screens;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.velmeto.guru.activity.LectureDetailActivity;

import app.util.UiUtils;

public final class ShareTextClick implements View.OnClickListener {
    public final LectureDetailActivity activity;
    public final EditText text;
    public final Dialog dialog;

    public ShareTextClick(final LectureDetailActivity activity, final EditText text, final Dialog dialog) {
        this.activity = activity;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        UiUtils.saveNotes(activity, text.getText().toString());
        dialog.dismiss();
    }
}
