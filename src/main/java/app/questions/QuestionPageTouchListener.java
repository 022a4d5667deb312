/*
 * Hides the soft keyboard when the ask-question page is touched. requireActivity throws if the
 * fragment is no longer attached.
 */
package app.questions;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velmeto.guru.ques_and_ans.AskQuestionFragment;

// Hides the keyboard when the user touches the question page
public final class QuestionPageTouchListener implements View.OnTouchListener {
    public final AskQuestionFragment fragment;
    public QuestionPageTouchListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ((InputMethodManager) fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Returning false lets the touched view keep handling the event after the keyboard is
        // hidden.
        return false;
    }
}
