/*
 * Makes the overview fragment's loadingProgress visible while the overview request runs and
 * removes it from the layout when the request ends. The fragment's view must be created first.
 */
package app.courses;

import android.view.View;

import app.request2.ProgressCallback;

public final class OverviewLoadingListener implements ProgressCallback {

    public final CourseOverviewFragment fragment;

    public OverviewLoadingListener(final CourseOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showProgress() {
        fragment.loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        fragment.loadingProgress.setVisibility(View.GONE);
    }
}
