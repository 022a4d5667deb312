/*
 * Progress callback that shows the fragment's loadingProgress view while a request runs and sets
 * it to GONE when the request ends; it is the counterpart to the replyProgress callback.
 */
package app.courses;

import android.view.View;

import app.request2.ProgressCallback;

public final class SecondaryLoaderVisibility implements ProgressCallback {
    public final CourseDiscussionFragment fragment;

    public SecondaryLoaderVisibility(CourseDiscussionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void showProgress() {
        fragment.loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideProgress() {
        fragment.loadingProgress.setVisibility(View.GONE);
    }
}
