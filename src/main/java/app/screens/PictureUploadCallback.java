/*
 * Picasso image-load callback for the profile picture: on success it hides the spinner and
 * progress dialog, removes the color filter from the profile image and confirms with a snackbar;
 * on failure it logs and hides only the spinner, leaving the progress dialog as it was.
 */
package app.screens;

import android.view.View;

import com.velmeto.guru.R;
import com.velmeto.guru.activity.ViewProfileActivity;

import com.squareup.picasso.Callback;
import app.util.UiUtils;

public final class PictureUploadCallback implements Callback {

    public final ViewProfileActivity activity;

    public PictureUploadCallback(final ViewProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        activity.imageLoadingProgress.setVisibility(View.GONE);
        activity.progressDialog.dismiss();
        activity.profileImage.setColorFilter(null);
        UiUtils.showSnackbar(activity.rootLayout, activity.getResources().getString(R.string.msg_pic_updated));
    }

    @Override
    public final void onError(final Exception e) {
        e.printStackTrace();
        activity.imageLoadingProgress.setVisibility(View.GONE);
    }
}
