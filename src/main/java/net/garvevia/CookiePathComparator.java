/*
 * Orders cookies so that a path comes before any path it contains, after both paths are made to
 * end with "/" and a null path is treated as "/".
 */
package net.garvevia;

import java.io.Serializable;
import java.util.Comparator;

public final class CookiePathComparator implements Serializable, Comparator {

    public final String normalizedPath(Cookie cookie) {
        String path = cookie.getPath();

        if (path == null) {
            path = "/";
        }

        // The trailing slash stops "/ab" from counting as under "/a", because "/ab/" does not
        // start with "/a/".
        if (!path.endsWith("/")) {
            path = path + '/';
        }
        return path;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        final Cookie c1 = (Cookie) o1;
        final Cookie c2 = (Cookie) o2;
        final String path1 = normalizedPath(c1);
        final String path2 = normalizedPath(c2);
        if (path1.equals(path2)) {
            return 0;
        } else if (path1.startsWith(path2)) {
            // A longer path that extends the other sorts first: "/a/b/" comes before "/a/".
            return -1;
        } else if (path2.startsWith(path1)) {
            return 1;
        } else {
            // Paths where neither contains the other compare equal, for example "/a/" and "/b/".
            return 0;
        }
    }
}
