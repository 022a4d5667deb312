package net.garvevia;

import http.HttpProtocolException;

/**
 * Cookie parse or validation failure reported as an HTTP protocol error. It is the base of
 * CookieRestrictionException.
 */
public class ProtocolViolationException extends HttpProtocolException {
    public ProtocolViolationException(String message) {
        super(message);
    }
}
