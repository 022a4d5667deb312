/*
 * Cookie rule contract: parse a value into a ServerCookie, validate a cookie against an origin,
 * and match it to one.
 */
package net.garvevia;

public interface CookieSpecValidator {
    void parse(ServerCookie cookie, String value) throws ProtocolViolationException;
    void validate(Cookie cookie, CookieOrigin origin) throws CookieRestrictionException;
    boolean match(Cookie cookie, CookieOrigin origin);
}
