/*
 * Restarts a QuestionListFragment list from page 0 with new search text. Submitting a query, or
 * clearing the box completely, resets page and searchText, empties the static list and requests
 * the first page when a network is available, otherwise shows a snackbar.
 */
package app.questions;

import androidx.appcompat.widget.SearchView;

import app.util.AppColors;
import app.util.UiUtils;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.ques_and_ans.QuestionListFragment;

public final class SearchQueryListener implements SearchView.OnQueryTextListener  {

    public final QuestionListFragment fragment;

    public SearchQueryListener(QuestionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Only a box cleared to empty reloads, e.g. deleting the last letter of "java" brings back
        // the unfiltered list; other edits wait for submit.
        if(newText.length() == 0) {
            fragment.page = 0;
            fragment.searchText = newText;
            QuestionListFragment.questions.clear();
            QuestionListFragment.questionAdapter.notifyDataSetChanged();
            if(AppColors.isNetworkAvailable(fragment.getActivity()))
                fragment.loadQuestions(fragment.page);
            else
                UiUtils.showSnackbar(fragment.rootLayout, App.getInstance().getResources().getString(R.string.err_no_internet));
            return true;
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        fragment.page = 0;
        fragment.searchText = query;
        QuestionListFragment.questions.clear();
        QuestionListFragment.questionAdapter.notifyDataSetChanged();
        if(AppColors.isNetworkAvailable(fragment.getActivity()))
            fragment.loadQuestions(fragment.page);
        else
            UiUtils.showSnackbar(fragment.rootLayout, App.getInstance().getResources().getString(R.string.err_no_internet));
        // false lets SearchView also run its own default submit action.
        return false;
    }
}
