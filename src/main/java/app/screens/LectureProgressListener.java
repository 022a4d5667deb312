/*
 * Progress hooks for lecture requests that toggle the same notes loading bar used by the save and
 * download note handlers, showing it on start and removing it from layout on finish.
 */
package app.screens;

import android.view.View;

import com.velmeto.guru.activity.LectureDetailActivity;

import app.request2.ProgressCallback;

public final class LectureProgressListener implements ProgressCallback {
    public final LectureDetailActivity activity;

    public LectureProgressListener(final LectureDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void showProgress() {
        activity.notesLoadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideProgress() {
        activity.notesLoadingBar.setVisibility(View.GONE);
    }
}
