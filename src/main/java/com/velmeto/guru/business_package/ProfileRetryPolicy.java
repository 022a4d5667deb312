package com.velmeto.guru.business_package;

import n1.RetryPolicy;
import n1.VolleyError;

/**
 * Keeps no attempt count. Both values are always 10000, and retry changes nothing.
 */
public final class ProfileRetryPolicy implements RetryPolicy {

    @Override
    public final int c() {
        return 10000;
    }

    @Override
    public final int g() {
        return 10000;
    }

    @Override
    public final void retry(VolleyError error) {
    }
}
