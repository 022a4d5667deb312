/*
 * Immutable record of the request side of a cookie exchange: host, port, path and whether the
 * connection is secure. The constructor rejects a blank host, a negative port or a null path. It
 * lowercases the host and replaces a blank path with "/".
 */
package net.garvevia;

import java.util.Locale;

import org.apache.http.util.Args;

public final class CookieOrigin {
    public final String host;
    public final String path;
    public final int port;
    public final boolean secure;

    public CookieOrigin(final String host, final int port, final String path, final boolean secure) {
        Args.notBlank(host, "Host");
        Args.notNegative(port, "Port");
        Args.notNull(path, "Path");
        this.host = host.toLowerCase(Locale.ENGLISH);
        this.port = port;
        // A path made only of spaces counts as blank, so "  " becomes "/".
        if (path.trim().length() != 0) {
            this.path = path;
        } else {
            this.path = "/";
        }
        this.secure = secure;
    }

    @Override
    public final String toString() {
        final StringBuilder buffer = new StringBuilder();
        buffer.append('[');
        if (this.secure) {
            // For a secure origin the result looks like "[(secure)host:443/a]".
            buffer.append("(secure)");
        }
        buffer.append(this.host);
        buffer.append(':');
        buffer.append(Integer.toString(this.port));
        buffer.append(this.path);
        buffer.append(']');
        return buffer.toString();
    }
}
