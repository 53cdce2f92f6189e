package kr.pelbevik.flashlight.api.callback;

/**
 * Result of an asynchronous request. code is the HTTP status, or 0 when no response arrived.
 */
public interface MalangCallback<T> {

    void onResponse(T response);

    void onException(int code, Exception e);
}
