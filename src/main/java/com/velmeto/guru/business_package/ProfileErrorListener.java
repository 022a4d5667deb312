/*
 * Volley error callback for the user profile request; it ignores every failure.
 */
package com.velmeto.guru.business_package;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ProfileErrorListener implements Response.ErrorListener {


    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
