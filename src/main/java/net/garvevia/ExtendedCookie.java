/*
 * Cookie that can also check a host against its domain and give a default path.
 */
package net.garvevia;

public interface ExtendedCookie extends Cookie {
    boolean validateDomain(String host);
    String getDefaultPath();
}
