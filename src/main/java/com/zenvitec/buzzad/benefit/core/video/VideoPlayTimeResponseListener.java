/*
 * Adapts a Volley error callback into the play-time listener's onFailure and drops the VolleyError
 * itself. With a null listener, errors are silently ignored.
 */
package com.zenvitec.buzzad.benefit.core.video;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Forwards a VideoPlayTimeRequest's error to its listener.
 */
class VideoPlayTimeResponseListener implements Response.ErrorListener {
    private final VideoPlayTimeRequest.VideoPlayTimeRequestListener listener;

    VideoPlayTimeResponseListener(VideoPlayTimeRequest.VideoPlayTimeRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (listener != null) {
            listener.onFailure();
        }
    }
}
