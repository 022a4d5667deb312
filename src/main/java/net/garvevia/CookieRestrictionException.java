/*
 * Protocol violation type that the validate methods of cookie specs and validators declare they
 * may throw.
 */
package net.garvevia;

public final class CookieRestrictionException extends ProtocolViolationException {
    public CookieRestrictionException(String message) {
        super(message);
    }
}
