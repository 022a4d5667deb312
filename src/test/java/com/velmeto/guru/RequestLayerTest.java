/*
 * Sends requests built by ApiUrlBuilder through ApiRequest onto the app's Volley queue, against
 * the local server that TestServer starts, and checks what reaches the callbacks. The helper run
 * forces POST, gives one Result both callback roles, then pumps the main looper until an answer
 * arrives or ten seconds pass. The tests cover a good login, a wrong password that surfaces as a
 * ServerError with the server's JSON body, and a registration followed by logins.
 */
package com.velmeto.guru;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.velmeto.guru.Utils.App;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.request2.ApiCallback;
import app.request2.ApiRequest;
import app.request2.ApiUrlBuilder;
import app.request2.ProgressCallback;

/** ApiUrlBuilder → ApiRequest → Volley → the stand-in server → ApiCallback, as the sign-in screens use it. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest extends TestServer {

    /** Collects what the request layer hands to the callbacks. */
    private static final class Result implements ApiCallback, ProgressCallback {
        /**
         * Both stay null until a callback fires; run treats that pair of nulls as no answer yet.
         */
        String body;
        VolleyError error;
        final List<String> progress = new ArrayList<>();

        @Override
        public void onSuccess(String response) {
            body = response;
        }

        @Override
        public void onError(VolleyError e) {
            error = e;
        }

        @Override
        public void showProgress() {
            progress.add("show");
        }

        @Override
        public void hideProgress() {
            progress.add("hide");
        }
    }

    /**
     * Method and progress callback are set before execute, overriding whatever the builder chose.
     * If neither callback fires in ten seconds, body and error both come back null and the test's
     * assertions fail.
     */
    private static Result run(ApiRequest request) throws InterruptedException {
        Result result = new Result();
        request.method = Request.Method.POST;
        request.progressCallback = result;
        App app = App.getInstance();
        request.execute(app, app.getRequestQueue(), result);
        long deadline = System.currentTimeMillis() + 10_000;
        while (result.body == null && result.error == null && System.currentTimeMillis() < deadline) {
            // Volley's network thread posts the delivery to the main looper, which Robolectric
            // runs only when idled; the sleep gives that thread time to reach the server.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    private static Result login(String email, String password) throws InterruptedException {
        return run(new ApiUrlBuilder("LOGIN", email, password, App.getInstance()));
    }

    @Test
    public void loginWithTheRightPasswordDeliversTheUserRecord() throws Exception {
        StringBuffer urls = new StringBuffer();
        // Notes the URL of every request event on the queue; StringBuffer is synchronized, as
        // events can come from Volley's own threads.
        App.getInstance().getRequestQueue().addRequestEventListener((request, event) -> urls.append(request.getUrl()));
        Result result = login("sam@example.com", "secret123");
        assertTrue(urls.length() > 0);
        assertFalse(urls.toString().contains("secret123")); // the password goes in the body

        assertNull(result.error);
        JSONObject json = new JSONObject(result.body);
        assertTrue(json.getBoolean("status"));
        JSONObject user = json.getJSONObject("result");
        assertEquals("2", user.getString("id"));
        assertEquals("sam", user.getString("username"));
        assertTrue(user.getString("access_token").length() > 0);
        assertEquals(List.of("show", "hide"), result.progress);
    }

    @Test
    public void loginWithAWrongPasswordDeliversTheServerErrorBody() throws Exception {
        Result result = login("sam@example.com", "wrong-password");

        assertNull(result.body);
        assertTrue(result.error instanceof ServerError);
        // A ServerError keeps the raw response bytes, so the server's error JSON is decoded as
        // UTF-8 and parsed here.
        JSONObject body = new JSONObject(new String(result.error.networkResponse.data, UTF_8));
        assertEquals("These credentials do not match our records.", body.getJSONArray("errors").getString(0));
        assertEquals(List.of("show", "hide"), result.progress);
    }

    @Test
    public void registeredUserCanThenLogIn() throws Exception {
        // The nanoTime suffix gives a fresh email and username each run, since the server's state
        // lives for the whole JVM and is not reset here.
        String email = "new" + System.nanoTime() + "@example.com";
        // Ampersand, space, plus and hash all carry meaning in URL-encoded data, so the later
        // login matches only if the request layer encodes them.
        String password = "p&ss word+1#";
        Result registered = run(new ApiUrlBuilder("REGISTER", "Ada", "Byron", "ada" + System.nanoTime(),
                email, password, "30", "5550199", App.getInstance()));
        assertNull(registered.error);
        assertTrue(new JSONObject(registered.body).getBoolean("status"));
        assertNotNull(row("users", "email", email));

        Result result = login(email, password);

        assertNull(result.error);
        assertEquals(email, new JSONObject(result.body).getJSONObject("result").getString("email"));
        // A prefix of the real password, cut at the ampersand, must be refused.
        assertNotNull(login(email, "p&ss").error);
    }
}
