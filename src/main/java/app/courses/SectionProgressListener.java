/*
 * Toggles StudentsFragment's progressBar between visible and gone around a request, reading the
 * field from the held fragment on each call rather than keeping the view.
 */
package app.courses;

import android.view.View;

import app.request2.ProgressCallback;

public final class SectionProgressListener implements ProgressCallback {

    public final StudentsFragment fragment;

    public SectionProgressListener(StudentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void showProgress() {
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideProgress() {
        fragment.progressBar.setVisibility(View.GONE);
    }
}
