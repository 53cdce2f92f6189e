/*
 * Runs asynchronous HTTP GET and JSON POST calls on one shared OkHttp client and hands each result
 * to a caller's MalangCallback on the Android main thread. Each method enqueues a call, and OkHttp
 * invokes the Callback on a background thread. That callback reads the body there, then posts a
 * Runnable to the main-looper Handler, so the listener methods run on the UI thread. A transport
 * failure reaches onException with code 0 and the IOException. A completed response with a non-2xx
 * status reaches onException with its HTTP code and a null exception. The timeouts are set once,
 * in the static initializer.
 */
package kr.pelbevik.flashlight.api.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import kr.pelbevik.flashlight.api.callback.MalangCallback;

public class OkHttpRequest {

    /**
     * Shared by every request here and handed out by getOkHttpClient, so any setting changed on it
     * applies to all calls.
     */
    private static final OkHttpClient mClient = new OkHttpClient();
    private static MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Bound to the main looper; posting through it is what moves every listener call onto the UI
     * thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    static {
        // Connect and write limits are 10 seconds and the read limit is 30; the cache is disabled,
        // so each request goes to the network.
        mClient.setConnectTimeout(10, TimeUnit.SECONDS);
        mClient.setWriteTimeout(10, TimeUnit.SECONDS);
        mClient.setReadTimeout(30, TimeUnit.SECONDS);
        mClient.setCache(null);
    }

    public static void get(String url, final MalangCallback<String> listener) {
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 marks a failure with no HTTP response, which keeps it apart from
                        // any real status code.
                        listener.onException(0, e);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read to a string on this background thread because reading may block
                // on network I/O, and the string must be complete before the Runnable is posted.
                final String body = response.body().string();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isSuccessful is true only for 2xx codes; for any other status the
                        // listener gets the code with a null exception, and the body read above is
                        // dropped.
                        if(response.isSuccessful())
                            listener.onResponse(body);
                        else
                            listener.onException(response.code(), null);
                    }
                });
            }
        });
    }

    /**
     * Downloads the response into the file at tempPath, replacing any content there, and hands
     * that File to the listener.
     */
    public static void get(String url, final String tempPath, final MalangCallback<File> listener) {
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onException(0, e);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                File file = new File(tempPath);

                // Both streams are closed even when the copy fails.
                try (InputStream in = response.body().byteStream();
                     OutputStream fileOut = new FileOutputStream(file)) {
                    int read;
                    byte[] bytes = new byte[1024];
                    // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                    while((read = in.read(bytes)) > 0) {
                        fileOut.write(bytes, 0, read);
                    }
                }

                // The copy runs before the status check, so a non-2xx body is also written to the
                // file and the status only decides which callback runs; if the copy throws, the
                // IOException leaves onResponse before anything is posted.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(response.isSuccessful())
                            listener.onResponse(file);
                        else
                            listener.onException(response.code(), null);
                    }
                });
            }
        });
    }

    /**
     * Sends the caller's Request as given, so its method and headers come from the caller; the
     * result handling matches the String get above.
     */
    public static void get(Request request, final MalangCallback<String> listener) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onException(0, e);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String body = response.body().string();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(response.isSuccessful())
                            listener.onResponse(body);
                        else
                            listener.onException(response.code(), null);
                    }
                });
            }
        });
    }

    /**
     * Lets callers build their own calls on the shared client; changes made through it also affect
     * every method here.
     */
    public static OkHttpClient getOkHttpClient() {
        return mClient;
    }

    public static void postJson(String url, String json, final MalangCallback<String> listener) {
        // The json string is sent unchanged, with the media type declared as UTF-8 JSON.
        RequestBody body = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .post(body)
                .url(url)
                .build();

        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onException(0, e);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String body = response.body().string();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(response.isSuccessful())
                            listener.onResponse(body);
                        else
                            listener.onException(response.code(), null);
                    }
                });
            }
        });
    }
}
