/*
 * ProgressCallback that shows CurriculumFragment's progressBar while progress runs and sets it
 * GONE, freeing its layout space, when progress ends.
 */
package app.courses;

import android.view.View;

import app.request2.ProgressCallback;

public final class VisibilityCallback implements ProgressCallback {
    public final CurriculumFragment owner;

    public VisibilityCallback(CurriculumFragment owner) {
        this.owner = owner;
    }

    @Override
    public void showProgress() {
        owner.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        owner.progressBar.setVisibility(View.GONE);
    }
}
