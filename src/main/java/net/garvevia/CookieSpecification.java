package net.garvevia;

import java.util.List;

import http.HttpHeader;

/**
 * A cookie spec: it parses headers for an origin, validates, matches, and formats cookies back
 * into headers.
 */
public interface CookieSpecification {
    void validate(Cookie cookie, CookieOrigin origin) throws CookieRestrictionException;

    List<Cookie> parse(HttpHeader header, CookieOrigin origin) throws ProtocolViolationException;

    boolean match(Cookie cookie, CookieOrigin origin);

    List<HttpHeader> formatCookies(List<Cookie> cookies);

    int getVersion();

    HttpHeader getCookieOrigin();
}
