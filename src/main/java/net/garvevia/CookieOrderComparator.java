/*
 * Orders cookies by name, then by domain ignoring case, then by path. It returns zero only when
 * all three are equal. Both arguments are cast to Cookie, and a null domain counts as empty while
 * a null path counts as "/".
 */
package net.garvevia;

import java.io.Serializable;
import java.util.Comparator;

public final class CookieOrderComparator implements Serializable, Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        final Cookie c1 = (Cookie) o1;
        final Cookie c2 = (Cookie) o2;

        // Names are compared case-sensitively, and a null name throws NullPointerException.
        int result = c1.getName().compareTo(c2.getName());
        if (result == 0) {
            // Host names without a dot are compared as if they were in the ".local" domain
            String domain1 = c1.getDomain();
            if (domain1 == null) {
                domain1 = "";
            } else if (domain1.indexOf('.') == -1) {
                domain1 = domain1 + ".local";
            }

            String domain2 = c2.getDomain();
            if (domain2 == null) {
                domain2 = "";
            } else if (domain2.indexOf('.') == -1) {
                domain2 = domain2 + ".local";
            }

            result = domain1.compareToIgnoreCase(domain2);
        }
        if (result == 0) {
            String path1 = c1.getPath();
            if (path1 == null) {
                // A null path therefore compares equal to an explicit "/".
                path1 = "/";
            }

            String path2 = c2.getPath();
            if (path2 == null) {
                path2 = "/";
            }

            result = path1.compareTo(path2);
        }
        return result;
    }
}
