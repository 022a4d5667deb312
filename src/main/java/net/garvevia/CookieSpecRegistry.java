/*
 * Deprecated registry of cookie spec factories, keyed by lowercased id in a concurrent map. lookup
 * does not consult the map: it always returns a provider, so an unknown id fails only when create
 * is called.
 */
package net.garvevia;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.config.Lookup;

@Deprecated
public final class CookieSpecRegistry implements Lookup {
    public final ConcurrentHashMap<String, CookieSpecFactory> specs;

    public CookieSpecRegistry() {
        this.specs = new ConcurrentHashMap<>();
    }

    @Override
    public final Object lookup(String id) {
        return new CookieSpecProviderByName(this, id);
    }

    /**
     * Registering the same id again, in any letter case, replaces the earlier factory.
     */
    public final void register(String id, CookieSpecFactory factory) {
        this.specs.put(id.toLowerCase(Locale.ENGLISH), factory);
    }
}
