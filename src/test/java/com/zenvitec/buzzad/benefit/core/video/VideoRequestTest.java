package com.zenvitec.buzzad.benefit.core.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class VideoRequestTest {

    private HttpServer server;
    private String base;
    private RequestQueue queue;
    private String received;
    private final StringBuilder results = new StringBuilder();
    private final Map<String, String> params = Collections.singletonMap("play_time", "12");

    @Before
    public void setUp() throws IOException {
        BuzzAdBenefit.init(RuntimeEnvironment.getApplication(), new BuzzAdBenefitConfig.Builder("app-1").build());
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("user-1").birthYear(1990).build());
        // Records the headers and body; /ok answers JSON, /bad plain text, /error status 500.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                received = exchange.getRequestHeaders().getFirst("Buzz-App-ID") + " "
                        + exchange.getRequestHeaders().getFirst("Buzz-User-ID") + " " + (scanner.hasNext() ? scanner.next() : "");
                String path = exchange.getRequestURI().getPath();
                byte[] answer = (path.equals("/ok") ? "{\"ok\":1}" : "not json").getBytes("UTF-8");
                exchange.sendResponseHeaders(path.equals("/error") ? 500 : 200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        queue.stop();
        server.stop(0);
    }

    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && results.length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void postback(String path) throws InterruptedException {
        results.setLength(0);
        queue.add(new VideoPostbackRequest(base + path, params, new VideoPostbackRequest.VideoPostbackRequestListener() {
            public void onSuccess(JSONObject response) { results.append("success ").append(response); }
            public void onFailure(Exception error) { results.append("failure"); }
        }));
        await();
    }

    private void playTime(String path) throws InterruptedException {
        results.setLength(0);
        queue.add(new VideoPlayTimeRequest(base + path, params, new VideoPlayTimeRequest.VideoPlayTimeRequestListener() {
            public void onSuccess(JSONObject response) { results.append("success ").append(response); }
            public void onFailure() { results.append("failure"); }
        }));
        await();
    }

    @Test
    public void postbackSendsFormParamsAndHeaders() throws Exception {
        postback("/ok");
        assertEquals("success {\"ok\":1}", results.toString());
        assertEquals("app-1 user-1 play_time=12&", received);
        postback("/error");
        assertEquals("failure", results.toString());
        postback("/bad");
        assertTrue(results.toString().startsWith("failure"));
    }

    @Test
    public void playTimeSendsJsonAndHeaders() throws Exception {
        playTime("/ok");
        assertEquals("success {\"ok\":1}", results.toString());
        assertEquals("app-1 user-1 {\"play_time\":\"12\"}", received);
        playTime("/error");
        assertEquals("failure", results.toString());
        playTime("/bad");
        assertTrue(results.toString().startsWith("failure"));
    }

    @Test
    public void profileBuilderKeepsWhatItIsNotTold() {
        UserProfile profile = new UserProfile.Builder(BuzzAdBenefit.getUserProfile()).gender(UserProfile.Gender.FEMALE).build();
        BuzzAdBenefit.setUserProfile(profile);
        assertEquals(profile, BuzzAdBenefit.getUserProfile());
        assertEquals("user-1", profile.getUserId());
        assertEquals(Integer.valueOf(1990), profile.getBirthYear());
        Map<String, String> headers = BuzzAdBenefit.getInstance().getCore().getRequestHeader();
        assertEquals("app-1", headers.get("Buzz-App-ID"));
        assertEquals("user-1", headers.get("Buzz-User-ID"));
        assertEquals("FEMALE", headers.get("Buzz-User-Gender"));
    }
}
