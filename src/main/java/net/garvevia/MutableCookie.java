/*
 * ServerCookie whose expiry, secure flag and ports can be changed after it is created.
 */
package net.garvevia;

public interface MutableCookie extends ServerCookie {
    void markExpired();
    void markSecure();
    void setPorts(int[] ports);
}
