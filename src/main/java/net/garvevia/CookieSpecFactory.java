package net.garvevia;

import params.HttpParams;

/**
 * Builds a spec from HttpParams. CookieSpecRegistry maps names to these factories.
 */
@Deprecated
public interface CookieSpecFactory {
    CookieSpecification create(HttpParams params);
}
