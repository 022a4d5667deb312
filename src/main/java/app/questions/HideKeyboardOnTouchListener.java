/*
 * Hides the soft keyboard on any touch of the watched view, using that view's window token.
 * Returning false leaves the event unconsumed, so scrolling and clicks on the view still work as
 * usual.
 */
package app.questions;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velmeto.guru.ques_and_ans.QuestionListFragment;

public final class HideKeyboardOnTouchListener implements View.OnTouchListener {

    public final QuestionListFragment fragment;

    public HideKeyboardOnTouchListener(QuestionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        return false;
    }
}
