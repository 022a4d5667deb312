/*
 * Progress callback whose show and hide methods do nothing at all.
 */
package app.courses;

import app.request2.ProgressCallback;

public final class CourseCallbacks implements ProgressCallback {

    @Override
    public final void showProgress() {
    }

    @Override
    public final void hideProgress() {
    }
}
