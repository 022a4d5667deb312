/*
 * Builds a CookieSpecification for the given HTTP execution context.
 */
package net.garvevia;

import org.apache.http.protocol.HttpContext;

public interface CookieSpecProvider {
    CookieSpecification create(HttpContext context);
}
