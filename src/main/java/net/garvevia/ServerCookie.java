/*
 * Cookie subtype with no added methods; CookieSpecValidator.parse receives cookies of this type.
 */
package net.garvevia;

public interface ServerCookie extends Cookie {
}
