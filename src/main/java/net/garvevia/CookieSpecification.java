/*
 * Cookie policy contract: parse a header into cookies for an origin, validate and match cookies
 * against origins, and format cookies back into headers.
 */
package net.garvevia;

import java.util.List;

import org.apache.http.Header;

public interface CookieSpecification {
    void validate(Cookie cookie, CookieOrigin origin) throws CookieRestrictionException;

    List<Cookie> parse(Header header, CookieOrigin origin) throws ProtocolViolationException;

    boolean match(Cookie cookie, CookieOrigin origin);

    List<Header> formatCookies(List<Cookie> cookies);

    int getVersion();

    Header getCookieOrigin();
}
