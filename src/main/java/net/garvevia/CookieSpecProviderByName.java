/*
 * Adapts a factory stored in CookieSpecRegistry to the context-based CookieSpecProvider. On each
 * create it looks up the factory under the lowercased name and passes it the HTTP parameters of
 * the current request. Because the lookup happens at call time, a factory registered after this
 * provider was made is still found.
 */
package net.garvevia;

import org.apache.http.HttpMessage;
import org.apache.http.HttpRequest;

import java.util.Locale;
import java.util.Objects;

import org.apache.http.util.Args;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public final class CookieSpecProviderByName implements CookieSpecProvider {
    public final CookieSpecRegistry registry;
    public final String name;

    public CookieSpecProviderByName(CookieSpecRegistry registry, String name) {
        this.registry = registry;
        this.name = name;
    }

    @Override
    public final CookieSpecification create(HttpContext context) {
        // The context must hold an HttpRequest under "http.request".
        // Otherwise a cast fails, or getParams fails on null.
        HttpMessage request = (HttpRequest) context.getAttribute("http.request");
        CookieSpecRegistry registry = this.registry;
        String name = this.name;
        HttpParams params = request.getParams();
        Objects.requireNonNull(registry);
        Args.notNull(name, "Name");
        // Registry keys are lowercased when registered, so this lookup ignores case: "Best" finds
        // a factory registered as "best".
        CookieSpecFactory factory = registry.specs.get(name.toLowerCase(Locale.ENGLISH));
        if (factory != null) {
            return factory.create(params);
        }
        // An unregistered name fails with IllegalStateException rather than returning null.
        throw new IllegalStateException("Unsupported cookie spec: " + name);
    }
}
