/*
 * Handles a failed package-list request by hiding the package screen's loading spinner. Nothing
 * else changes, so the list keeps whatever items it already had.
 */
package app.user.net;

import android.view.View;

import com.velmeto.guru.business_package.BusinessPackage;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class PackageListErrorListener implements Response.ErrorListener {

    public final BusinessPackage activity;

    public PackageListErrorListener(BusinessPackage activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        activity.loadingProgress.setVisibility(View.GONE);
    }
}
