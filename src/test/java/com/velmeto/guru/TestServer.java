package com.velmeto.guru;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts the stand-in server (stubs/server) once per JVM on 127.0.0.1 and points the app at it
 * through the system property api.base.url. Robolectric loads test classes once per sandbox class
 * loader, so the running server is kept in the system properties and reached through a JDK
 * interface. Extend this class (its @BeforeClass runs before the sandbox creates the application)
 * or call {@link #start()} before the application reads AppColors.
 */
public class TestServer {
    private static final String KEY = "stubserver.instance";

    @BeforeClass
    public static void startServer() { start(); }

    /** A request still in flight at a test's end would answer into the next test's screens. */
    /** Lets a shown snackbar time out: Material holds the one queued behind it only weakly, and a collection
     *  loses it. Tests show one at a time, and leave none to the next test. */
    public static void letSnackbarGo() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** Turns every network of the device on or off, as the app's connectivity checks see it. */
    public static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /** The text of the snackbar shown in view's window, or null. */
    public static String snackbarText(android.view.View view) {
        android.widget.TextView text = view.getRootView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @After
    public void stopRequests() {
        letSnackbarGo();
        com.android.volley.RequestQueue queue = com.velmeto.guru.Utils.App.getInstance().getRequestQueue();
        queue.cancelAll(request -> true);
        queue.stop();
    }

    /** FileProvider keeps each authority's folders in a static cache; every test has a new data folder. */
    @Before
    public void forgetFileProviderFolders() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @SuppressWarnings("unchecked")
    public static synchronized BiFunction<String, Object[], Object> start() {
        Object running = System.getProperties().get(KEY);
        if (running == null) {
            StubServer server = new StubServer(StubServer.defaultData());
            try {
                System.setProperty("stubserver.port", String.valueOf(server.start("127.0.0.1", 0)));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.getProperties().put(KEY, server);
            running = server;
        }
        BiFunction<String, Object[], Object> server = (BiFunction<String, Object[], Object>) running;
        System.setProperty("api.base.url", (String) server.apply("baseUrl", new Object[0]));
        return server;
    }

    /** http://127.0.0.1:PORT/api-droid/user/ */
    public static String baseUrl() { return (String) start().apply("baseUrl", new Object[0]); }

    /** http://127.0.0.1:PORT, for the image and file URLs the server hands out. */
    public static String rootUrl() { return baseUrl().replace(StubServer.API, ""); }

    /** Drops every change made since the start (reloads data.json). */
    public static void reset() { start().apply("reset", new Object[0]); }

    /** Records a purchase: kind "course", "category", "membership" or "business". */
    public static void recordPayment(String userId, String kind, String id) {
        start().apply("recordPayment", new Object[] {userId, kind, id});
    }

    /** A copy of one table of the server's state (values as strings), e.g. "users", "enrolments". */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> table(String name) {
        return (List<Map<String, Object>>) start().apply("table", new Object[] {name});
    }

    /** The first row of a table whose column holds the value, or null. */
    public static Map<String, Object> row(String table, String column, String value) {
        return table(table).stream().filter(m -> value.equals(m.get(column))).findFirst().orElse(null);
    }

    /**
     * Runs the main looper (and its clock, 100 ms a step) until done holds or 10 s have passed:
     * Volley's threads post the server's answers to the main looper. Returns done's last value
     * (done runs once more then: give it no side effect, e.g. peekNextStartedActivity, not get...).
     */
    public static boolean waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        // the server may hold the new state a moment before the app has its answer: let every request
        // the app has in flight be answered (an answer may send the next one), then settle
        for (long end = System.currentTimeMillis() + 5_000; requestsInFlight() > 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        return done.getAsBoolean();
    }

    /** The app's Volley requests not yet answered (Volley drops one from this set after its listener ran). */
    private static int requestsInFlight() {
        if (com.velmeto.guru.Utils.App.getInstance() == null) return 0;
        java.util.Set<?> current = org.robolectric.util.ReflectionHelpers.getField(com.velmeto.guru.Utils.App.getInstance().getRequestQueue(), "mCurrentRequests");
        synchronized (current) { return current.size(); }
    }

    private static void sleep() {
        try { Thread.sleep(10); } catch (InterruptedException e) { throw new IllegalStateException(e); }
    }
}
