package app.questions;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// Hides the keyboard when the user touches the list page
public final class ListPageTouchListener implements View.OnTouchListener {
    public final QuestionsFragment fragment;

    public ListPageTouchListener(QuestionsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ((InputMethodManager) fragment
                .getActivity().getSystemService("input_method"))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Returns false so the touch still reaches the list after the keyboard hides.
        return false;
    }
}
