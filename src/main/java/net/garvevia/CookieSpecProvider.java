package net.garvevia;

import protocol.HttpContext;

/**
 * Builds a spec from the current request context.
 */
public interface CookieSpecProvider {
    CookieSpecification create(HttpContext context);
}
