/*
 * Read-only view of a cookie's attributes, with an expiry check against a given time.
 */
package net.garvevia;

import java.util.Date;

public interface Cookie {
    String getName();
    String getValue();
    boolean isPersistent();
    boolean isExpired(Date time);
    String getDomain();
    String getPath();
    int[] getPorts();
    int getVersion();
}
