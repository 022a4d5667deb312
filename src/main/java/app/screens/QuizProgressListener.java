/*
 * Progress hooks for quiz requests: start shows the given progress bar and the activity's loader
 * dialog, and finish dismisses the dialog only, leaving the bar's visibility as start set it.
 */
package app.screens;

import android.view.View;
import android.widget.ProgressBar;

import com.velmeto.guru.activity.QuizActivity;

import app.request2.ProgressCallback;

public final class QuizProgressListener implements ProgressCallback {
    public final QuizActivity activity;
    public final ProgressBar progressBar;

    public QuizProgressListener(final QuizActivity activity, final ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        activity.loaderDialog.show();
    }

    @Override
    public final void hideProgress() {
        activity.loaderDialog.dismiss();
    }
}
