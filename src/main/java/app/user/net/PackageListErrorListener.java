package app.user.net;

import android.view.View;

import com.velmeto.guru.business_package.BusinessPackage;

import n1.q_2;
import n1.v_2;

public final class PackageListErrorListener implements q_2.a_2 {

    public final BusinessPackage activity;

    public PackageListErrorListener(BusinessPackage activity) {
        this.activity = activity;
    }

    /**
     * This only hides the spinner. No message is shown and the list stays as it was.
     */
    @Override
    public final void a(v_2 error) {
        activity.loadingProgress.setVisibility(View.GONE);
    }
}
