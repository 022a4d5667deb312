/*
 * Shows and hides EnrolledCourseFragment's loadingProgress around a request. It reads that field
 * from the held fragment on each call, so the fragment's view must exist before progress is
 * reported.
 */
package app.courses;

import android.view.View;

import app.request2.ProgressCallback;

public final class CourseDetailProgressListener implements ProgressCallback {
    public final EnrolledCourseFragment fragment;

    public CourseDetailProgressListener(EnrolledCourseFragment fragment) {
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
