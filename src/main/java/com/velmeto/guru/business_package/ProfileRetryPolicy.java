package com.velmeto.guru.business_package;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Keeps no attempt count. Both values are always 10000, and retry changes nothing.
 * It rethrows the error, so the request is not sent again and its error listener runs.
 */
public final class ProfileRetryPolicy implements RetryPolicy {

    @Override
    public final int getCurrentTimeout() {
        return 10000;
    }

    @Override
    public final int getCurrentRetryCount() {
        return 10000;
    }

    @Override
    public final void retry(VolleyError error) throws VolleyError {
        throw error;
    }
}
