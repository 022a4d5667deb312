/*
 * Unit tests for the cookie comparators, CookieOrigin and CookieSpecRegistry in this package. Each
 * test builds its cookies with the cookie helper, so only name, domain and path vary, and checks
 * results by sign or exact value.
 */
package net.garvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicHttpRequest;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.junit.Test;

public class CookieTest {

    /**
     * Minimal cookie: value always "v", session-only, never expired, no ports, version 0.
     */
    static Cookie cookie(String name, String domain, String path) {
        return new Cookie() {
            public String getName() { return name; }
            public String getValue() { return "v"; }
            public boolean isPersistent() { return false; }
            public boolean isExpired(Date time) { return false; }
            public String getDomain() { return domain; }
            public String getPath() { return path; }
            public int[] getPorts() { return null; }
            public int getVersion() { return 0; }
        };
    }

    @Test
    public void identityComparesNameThenDomainThenPath() {
        CookieOrderComparator cmp = new CookieOrderComparator();
        // a host without a dot is taken as in ".local"; domains ignore case; a null path is "/"
        assertEquals(0, cmp.compare(cookie("a", "localhost", null), cookie("a", "LOCALHOST.local", "/")));
        // Name decides first: "a" sorts before "b" although domain x.org sorts after a.org.
        assertTrue(cmp.compare(cookie("a", "x.org", "/"), cookie("b", "a.org", "/")) < 0);
        // With equal names the domain decides.
        assertTrue(cmp.compare(cookie("a", "b.org", "/"), cookie("a", "a.org", "/")) > 0);
        // With equal name and domain the path decides last.
        assertTrue(cmp.compare(cookie("a", "a.org", "/a"), cookie("a", "a.org", "/b")) < 0);
    }

    @Test
    public void pathOrderPutsMoreSpecificPathsFirst() {
        Cookie root = cookie("r", "a.org", null);
        Cookie foo = cookie("f", "a.org", "/foo");
        Cookie fooBar = cookie("fb", "a.org", "/foo/bar");
        Cookie foobar = cookie("x", "a.org", "/foobar");
        // The list starts least specific first, so a sort that did nothing would fail the check.
        List<Cookie> list = new ArrayList<>(Arrays.asList(root, foo, fooBar));
        list.sort(new CookiePathComparator());
        assertEquals(Arrays.asList(fooBar, foo, root), list);
        // "/foo" is no prefix of "/foobar": unrelated paths compare equal
        assertEquals(0, new CookiePathComparator().compare(foo, foobar));
    }

    @Test
    public void originChecksAndNormalisesItsArguments() {
        // Mixed-case host, blank path and the secure flag exercise each normalising step.
        CookieOrigin origin = new CookieOrigin("WWW.Example.ORG", 443, "  ", true);
        assertEquals("www.example.org", origin.host);
        assertEquals("/", origin.path);
        // toString gives the secure marker, then host:port and path, in brackets; without secure
        // the marker is left out.
        assertEquals("[(secure)www.example.org:443/]", origin.toString());
        assertEquals("[h:80/a]", new CookieOrigin("h", 80, "/a", false).toString());

        // A blank host, a negative port and a null path are rejected, although a blank path was
        // accepted above.
        assertThrows(IllegalArgumentException.class, () -> new CookieOrigin(" ", 80, "/", false));
        assertThrows(IllegalArgumentException.class, () -> new CookieOrigin("h", -1, "/", false));
        assertThrows(IllegalArgumentException.class, () -> new CookieOrigin("h", 80, null, false));
    }

    @Test
    public void registryLooksUpSpecsByNameIgnoringCase() {
        // A proxy whose every call returns null; the test only compares it by identity.
        CookieSpecification spec = (CookieSpecification) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CookieSpecification.class}, (proxy, method, args) -> null);
        // One-element array, so the lambda can hand back the params it was given.
        HttpParams[] seen = new HttpParams[1];
        CookieSpecRegistry registry = new CookieSpecRegistry();
        // Registered as Best-Match and looked up below as BEST-match, which shows names match
        // ignoring case.
        registry.register("Best-Match", params -> {
            seen[0] = params;
            return spec;
        });
        BasicHttpRequest request = new BasicHttpRequest("GET", "/");
        HttpContext context = new BasicHttpContext();
        // The provider reads the request from this attribute and passes its params to the factory,
        // as seen[0] then confirms.
        context.setAttribute("http.request", request);

        CookieSpecProvider provider = (CookieSpecProvider) registry.lookup("BEST-match");
        assertSame(spec, provider.create(context));
        assertSame(request.getParams(), seen[0]);

        // an unknown name gives a provider all the same; it fails when the spec is created
        CookieSpecProvider unknown = (CookieSpecProvider) registry.lookup("rfc2965");
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> unknown.create(context));
        assertEquals("Unsupported cookie spec: rfc2965", e.getMessage());
    }
}
