/*
 * Progress callback that shows or removes a CourseDiscussionFragment's search progress bar; GONE
 * takes the bar out of layout, not just out of sight.
 */
package app.courses;

import android.view.View;

import app.request2.ProgressCallback;

public final class CourseListVisibility implements ProgressCallback {

    public final CourseDiscussionFragment owner;

    public CourseListVisibility(CourseDiscussionFragment owner) {
        this.owner = owner;
    }

    @Override

    public void showProgress() {
        owner.searchProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        owner.searchProgress.setVisibility(View.GONE);
    }
}
