/*
 * Adapts a Volley error callback into the postback listener's onFailure and passes the VolleyError
 * along so the listener can inspect it. With a null listener, the error is dropped.
 */
package com.zenvitec.buzzad.benefit.core.video;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Forwards a VideoPostbackRequest's error to its listener.
 */
class VideoPostbackErrorListener implements Response.ErrorListener {
    private final VideoPostbackRequest.VideoPostbackRequestListener listener;

    VideoPostbackErrorListener(VideoPostbackRequest.VideoPostbackRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (listener != null) {
            listener.onFailure(error);
        }
    }
}
