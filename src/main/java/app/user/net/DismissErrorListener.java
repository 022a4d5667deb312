package app.user.net;

import com.velmeto.guru.business_package.User_Detail_Activity;

import n1.q_2;
import n1.v_2;

/**
 * Dismisses the popup dialog when an action fails.
 */
public final class DismissErrorListener implements q_2.a_2 {
    public final User_Detail_Activity activity;

    public DismissErrorListener(User_Detail_Activity activity) {
        this.activity = activity;
    }

    /**
     * The popup closes on any failure. popupDialog must already exist.
     */
    @Override
    public final void a(v_2 error) {
        activity.popupDialog.dismiss();
    }
}
