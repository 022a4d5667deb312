/*
 * Click handler that finishes the whole host activity of an AskQuestionFragment; requireActivity
 * throws if the fragment is no longer attached.
 */
package app.questions;

import android.view.View;

import com.velmeto.guru.ques_and_ans.AskQuestionFragment;

public final class BackClickListener implements View.OnClickListener {

    public final AskQuestionFragment fragment;

    public BackClickListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.requireActivity().finish();
    }
}
