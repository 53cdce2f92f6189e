/*
 * Sends both video request types through a real Volley queue to a JDK HttpServer on a free
 * loopback port. The server records the app and user headers and the body in received, then
 * answers according to the path. send waits until a listener has written to results. Because
 * Volley delivers results on the main looper, send idles that looper between short sleeps. The
 * test sets the SDK's app id and user profile first, since the expected headers come from them.
 */
package com.zenvitec.buzzad.benefit.core.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sun.net.httpserver.HttpServer;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class VideoRequestTest {
    /**
     * One parameter; the postback sends it form-encoded and the play-time request as JSON, as the
     * expected bodies show.
     */
    private final Map<String, String> params = Collections.singletonMap("play_time", "12");
    private final StringBuilder results = new StringBuilder();
    /**
     * Written on the server's thread and read only after a result has come back.
     */
    private String received;

    private HttpServer server;
    private RequestQueue queue;

    /** A local server: /ok answers JSON, /bad plain text, /error status 500. */
    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The \A delimiter makes the whole body one token; an empty body gives hasNext false
            // and an empty string.
            Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            // Recorded as "appId userId body"; a missing header shows as null.
            received = exchange.getRequestHeaders().getFirst("Buzz-App-ID") + " "
                    + exchange.getRequestHeaders().getFirst("Buzz-User-ID") + " " + (body.hasNext() ? body.next() : "");
            String path = exchange.getRequestURI().getPath();
            // Only /ok returns JSON; /error returns status 500, while /bad returns 200 with a body
            // that is not JSON.
            byte[] answer = (path.equals("/ok") ? "{\"ok\":1}" : "not json").getBytes("UTF-8");
            // The length passed is the exact byte count of the answer.
            exchange.sendResponseHeaders(path.equals("/error") ? 500 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        queue.stop();
        server.stop(0);
    }

    private void send(Request<?> request) throws Exception {
        results.setLength(0);
        queue.add(request);
        // At most 500 rounds of 10 ms, about five seconds; a request that never reports leaves
        // results empty and the assertion fails.
        for (int i = 0; i < 500 && results.length() == 0; i++) {
            Thread.sleep(10);
            // Volley posts its listener calls to the main looper, which Robolectric runs only when
            // idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private VideoPostbackRequest postback(String path) {
        return new VideoPostbackRequest(url(path), params, new VideoPostbackRequest.VideoPostbackRequestListener() {
            public void onSuccess(JSONObject response) { results.append("success ").append(response); }
            public void onFailure(Exception error) { results.append("failure"); }
        });
    }

    private VideoPlayTimeRequest playTime(String path) {
        return new VideoPlayTimeRequest(url(path), params, new VideoPlayTimeRequest.VideoPlayTimeRequestListener() {
            public void onSuccess(JSONObject response) { results.append("success ").append(response); }
            public void onFailure() { results.append("failure"); }
        });
    }

    @Test
    public void requestsCarryTheSdkStateAndReportTheirOutcome() throws Exception {
        BuzzAdBenefit.init(RuntimeEnvironment.getApplication(), new BuzzAdBenefitConfig.Builder("app-1").build());
        // A Builder started from null holds only the fields set on it; the Builder started from
        // the current profile keeps user id and birth year and adds the gender, as the next
        // assertions check.
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("user-1").birthYear(1990).build());
        UserProfile profile = new UserProfile.Builder(BuzzAdBenefit.getUserProfile()).gender(UserProfile.Gender.FEMALE).build();
        BuzzAdBenefit.setUserProfile(profile);
        assertEquals(profile, BuzzAdBenefit.getUserProfile());
        assertEquals("user-1", profile.getUserId());
        assertEquals(Integer.valueOf(1990), profile.getBirthYear());

        send(postback("/ok"));
        assertEquals("success {\"ok\":1}", results.toString());
        // The postback body is the form-encoded parameter with a trailing ampersand, and the
        // headers carry the app id and user id set above.
        assertEquals("app-1 user-1 play_time=12&", received);
        send(postback("/error"));
        assertEquals("failure", results.toString());
        send(postback("/bad"));
        // A 200 answer that is not JSON still counts as a failure.
        assertTrue(results.toString().startsWith("failure"));

        send(playTime("/ok"));
        assertEquals("success {\"ok\":1}", results.toString());
        // The play-time request sends the same parameter as a JSON object with a string value.
        assertEquals("app-1 user-1 {\"play_time\":\"12\"}", received);
        send(playTime("/error"));
        assertEquals("failure", results.toString());
        send(playTime("/bad"));
        assertTrue(results.toString().startsWith("failure"));
    }
}
