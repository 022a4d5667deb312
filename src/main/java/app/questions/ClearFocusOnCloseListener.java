/*
 * Drops focus from the QuestionListFragment search view when it closes; returning true tells
 * SearchView the close is handled, skipping its default clearing and iconifying.
 */
package app.questions;

import androidx.appcompat.widget.SearchView;

import com.velmeto.guru.ques_and_ans.QuestionListFragment;

public final class ClearFocusOnCloseListener implements SearchView.OnCloseListener {

    public final QuestionListFragment fragment;

    public ClearFocusOnCloseListener(QuestionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onClose() {
        fragment.searchView.clearFocus();
        return true;
    }
}
