/*
 * Shows and hides the Forgot_Password screen's progress bar for a request. Hiding uses GONE, so
 * the bar stops taking layout space.
 */
package app.screens;

import android.view.View;

import app.request2.ProgressCallback;

import com.velmeto.guru.activity.Forgot_Password;

public final class ForgotPasswordProgressListener implements ProgressCallback {
    public final Forgot_Password activity;

    public ForgotPasswordProgressListener(Forgot_Password activity) {
        this.activity = activity;
    }

    @Override
    public void showProgress() {
        this.activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        this.activity.progressBar.setVisibility(View.GONE);
    }
}
