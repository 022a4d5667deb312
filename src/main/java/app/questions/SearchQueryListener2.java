/*
 * Restarts the question list from page 0 with a new search term, either when a query is submitted
 * or when the text is cleared.
 */
package app.questions;

import androidx.appcompat.widget.SearchView;

// Reloads the question list for a submitted or cleared search query
public final class SearchQueryListener2 implements SearchView.OnQueryTextListener {
    public final QuestionsFragment fragment;

    public SearchQueryListener2(QuestionsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final boolean onQueryTextChange(String str) {
        // Ordinary typing triggers nothing. Only an emptied field resets to the unfiltered list:
        // deleting the last character reloads page 0 with searchText "".
        if (str.length() == 0) {
            fragment.page = 0;
            fragment.searchText = str;
            QuestionsFragment.questions.clear();
            QuestionsFragment.adapter.notifyDataSetChanged();
            fragment.loadQuestions(fragment.page);
        }
        return true;
    }
    @Override
    public final boolean onQueryTextSubmit(String str) {
        fragment.page = 0;
        fragment.searchText = str;
        QuestionsFragment.questions.clear();
        QuestionsFragment.adapter.notifyDataSetChanged();
        fragment.loadQuestions(fragment.page);
        // False lets SearchView also run its default submit action after the reload has started.
        return false;
    }
}
