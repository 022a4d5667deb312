/*
 * Deprecated factory that builds a CookieSpecification from HTTP parameters; CookieSpecRegistry
 * stores these by id.
 */
package net.garvevia;

import org.apache.http.params.HttpParams;

@Deprecated
public interface CookieSpecFactory {
    CookieSpecification create(HttpParams params);
}
