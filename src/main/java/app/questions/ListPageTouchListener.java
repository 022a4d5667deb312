/*
 * Hides the soft keyboard whenever the questions list page is touched, using the touched view's
 * window token and the activity's input method service.
 */
package app.questions;

import android.content.Context;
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
                .getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Returning false leaves the touch unconsumed, so the view still scrolls and handles
        // clicks.
        return false;
    }
}
