/*
 * Sends a POST whose body is the given parameters serialized as one JSON object, with the shared
 * request headers, and parses the reply as JSON. A successful parse reaches the listener through
 * deliverResponse. A reply that cannot be decoded or parsed calls listener.onFailure during
 * parsing and is then handed back to Volley as a ParseError.
 */
package com.zenvitec.buzzad.benefit.core.video;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayTimeRequest extends JsonRequest<JSONObject> {
    private final VideoPlayTimeRequestListener listener;

    public VideoPlayTimeRequest(String url, Map<String, String> params, final VideoPlayTimeRequestListener listener) {
        // The success listener argument is null because deliverResponse is overridden below.
        // Errors go to a VideoPlayTimeResponseListener built around the same listener.
        super(Method.POST,
            url,
            new JSONObject(params).toString(),
            null,
            new VideoPlayTimeResponseListener(listener));
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return BuzzAdBenefit.getInstance().getCore().getRequestHeader();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the body with the charset from the Content-Type header, or with Volley's
            // default when the header names none.
            String json = new String(
                response.data,HttpHeaderParser.parseCharset(response.headers));
            return Response.success(
                new JSONObject(json),
                HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            if (listener != null) {
                listener.onFailure();
            }
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    public interface VideoPlayTimeRequestListener {
        public void onSuccess(JSONObject response);
        public void onFailure();
    }
}
