/*
 * Progress callback bound to one given MaterialProgressBar rather than to a fragment: showing
 * makes it VISIBLE and hiding sets it GONE.
 */
package app.courses;

import android.view.View;

import app.request2.ProgressCallback;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class ProgressBarVisibility implements ProgressCallback {

    public final MaterialProgressBar bar;
    public ProgressBarVisibility(MaterialProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void showProgress() {
        bar.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideProgress() {
        bar.setVisibility(View.GONE);
    }
}
