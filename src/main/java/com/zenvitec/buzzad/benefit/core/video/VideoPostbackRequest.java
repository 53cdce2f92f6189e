/*
 * Sends a form-encoded POST built from the given parameters through Volley's getParams, with the
 * shared request headers, and turns a 200 reply into a JSONObject for the listener. Other status
 * codes become a VolleyError that carries the raw response. A body that cannot be decoded or is
 * not JSON calls listener.onFailure with the exception and becomes a ParseError.
 */
package com.zenvitec.buzzad.benefit.core.video;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPostbackRequest extends Request<JSONObject> {
    private final VideoPostbackRequestListener listener;
    private final Map<String, String> params;

    public VideoPostbackRequest(String url, Map<String, String> params,
                                final VideoPostbackRequestListener listener) {
        // Only an error listener is passed to the base class; successful results go through the
        // overridden deliverResponse instead.
        super(Method.POST, url, new VideoPostbackErrorListener(listener));
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return BuzzAdBenefit.getInstance().getCore().getRequestHeader();
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Only status 200 is parsed; any other code that reaches this point, such as 204, is
            // reported as an error.
            if (response.statusCode == 200) {
                // An empty body on a 200 fails JSON parsing and takes the catch branch.
                String json = new String(
                        response.data, HttpHeaderParser.parseCharset(response.headers));
                return Response.success(
                        new JSONObject(json),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.error(new VolleyError(response));
            }
        } catch (UnsupportedEncodingException|JSONException e) {
            if (listener != null) {
                listener.onFailure(e);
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

    public interface VideoPostbackRequestListener {
        void onSuccess(JSONObject response);
        void onFailure(Exception error);
    }
}
