/*
 * Progress callback that shows the fragment's replyProgress view while a request runs and sets it
 * to GONE, taking no layout space, when the request ends.
 */
package app.courses;

import android.view.View;

import app.request2.ProgressCallback;

public final class MainLoaderVisibility implements ProgressCallback {
    public final CourseDiscussionFragment fragment;

    public MainLoaderVisibility(CourseDiscussionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void showProgress() {
        fragment.replyProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideProgress() {
        fragment.replyProgress.setVisibility(View.GONE);
    }
}
