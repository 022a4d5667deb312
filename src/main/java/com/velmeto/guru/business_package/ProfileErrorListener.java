package com.velmeto.guru.business_package;

import n1.Response;
import n1.VolleyError;

/**
 * Does nothing on error, so a failed profile request leaves every view unchanged.
 */
public final class ProfileErrorListener implements Response.ErrorListener {


    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
