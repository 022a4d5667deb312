/*
 * Progress hooks for the quiz results request that show the loading indicator while it runs and
 * remove it from layout when it ends.
 */
package app.screens;

import android.view.View;

import com.velmeto.guru.activity.QuizResultsActivity;

import app.request2.ProgressCallback;

public final class QuizResultsProgressListener implements ProgressCallback {

    public final QuizResultsActivity activity;

    public QuizResultsProgressListener(final QuizResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void showProgress() {
        activity.loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideProgress() {
        activity.loadingProgress.setVisibility(View.GONE);
    }
}
