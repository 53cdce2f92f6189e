/*
 * Checks the HTTP helper against a local server. String gets, JSON posts, gets with a built
 * request and downloads to a file each deliver the body, while a 404 and a refused connection
 * arrive through onException with their codes. The calls run off the test thread and deliver their
 * callbacks through the main looper, which the recording callback idles while it waits and then
 * checks.
 */
package kr.pelbevik.flashlight.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Scanner;

import kr.pelbevik.flashlight.api.callback.MalangCallback;
import kr.pelbevik.flashlight.api.util.OkHttpRequest;

@RunWith(RobolectricTestRunner.class)
public class OkHttpRequestTest {

    /** Records the answer, and whether it came on the main thread. */
    private static class Result<T> implements MalangCallback<T> {
        T response;
        /**
         * -1 means no failure has been reported yet; onException overwrites it.
         */
        int code = -1;
        Exception exception;
        boolean onMainThread;

        public void onResponse(T response) {
            this.response = response;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        public void onException(int code, Exception e) {
            this.code = code;
            this.exception = e;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        Result<T> await() throws InterruptedException {
            // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each
            // round so posted callbacks run; if none arrives, onMainThread stays false and the
            // assertion fails.
            for (int i = 0; i < 500 && response == null && code == -1; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(onMainThread);
            return this;
        }
    }

    @Test
    public void callsDeliverTheBodyTheStatusOrTheFailure() throws Exception {
        // Answers with the method, the X-Test header and the body; /missing answers 404.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            // The \A delimiter reads the whole body as one token; an empty body has no token and
            // gives empty text, so a plain GET answers "GET null " with the missing header printed
            // as null.
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Test") + " " + (body.hasNext() ? body.next() : "")).getBytes("UTF-8");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        Result<String> get = new Result<>();
        OkHttpRequest.get(base + "/ok", get);
        assertEquals("GET null ", get.await().response);
        Result<String> post = new Result<>();
        OkHttpRequest.postJson(base + "/ok", "{\"a\":1}", post);
        assertEquals("POST null {\"a\":1}", post.await().response);
        Result<String> request = new Result<>();
        OkHttpRequest.get(new Request.Builder().url(base + "/ok").header("X-Test", "yes").build(), request);
        assertEquals("GET yes ", request.await().response);
        File file = File.createTempFile("download", ".txt");
        Result<File> download = new Result<>();
        // The download overload writes the body to the path and reports the File itself.
        OkHttpRequest.get(base + "/ok", file.getPath(), download);
        assertEquals(file, download.await().response);
        assertEquals("GET null ", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        Result<String> missing = new Result<>();
        OkHttpRequest.get(base + "/missing", missing);
        // A 404 is reported through onException with the status code and no exception object.
        assertEquals(404, missing.await().code);
        assertNull(missing.exception);
        Result<File> missingFile = new Result<>();
        OkHttpRequest.get(base + "/missing", file.getPath(), missingFile);
        assertEquals(404, missingFile.await().code);
        server.stop(0);

        int closedPort;
        // Binds a free port and closes it at once, so the connection to it is expected to be
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Result<String> refused = new Result<>();
        OkHttpRequest.get("http://127.0.0.1:" + closedPort + "/", refused);
        // A connection failure reports code 0 together with the exception.
        assertEquals(0, refused.await().code);
        assertNotNull(refused.exception);
    }
}
