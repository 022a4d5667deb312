/*
 * Ties a request's progress to ViewProfileActivity's progress dialog: showProgress shows the
 * dialog and hideProgress dismisses it.
 */
package app.screens;

import app.request2.ProgressCallback;

import com.velmeto.guru.activity.ViewProfileActivity;

public final class ViewProfileDialogListener implements ProgressCallback {
    public final ViewProfileActivity activity;

    public ViewProfileDialogListener(ViewProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showProgress() {
        this.activity.progressDialog.show();
    }

    @Override
    public void hideProgress() {
        this.activity.progressDialog.dismiss();
    }
}
