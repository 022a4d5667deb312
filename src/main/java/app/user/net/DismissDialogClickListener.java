/*
 * Click handler that closes the popup dialog held by the user detail screen. It reads popupDialog
 * at click time, so that field must be set before the button can be pressed.
 */
package app.user.net;

import android.view.View;

import com.velmeto.guru.business_package.User_Detail_Activity;

/**
 * Dismisses the current popup dialog on button press.
 */
public final class DismissDialogClickListener implements View.OnClickListener {
    public final User_Detail_Activity activity;

    public DismissDialogClickListener(User_Detail_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.popupDialog.dismiss();
    }
}
