/*
 * Raw Volley GET request that decodes the response body into a String and passes it to a string
 * listener. It uses the charset named in the response headers, falling back to UTF-8. Because it
 * extends the raw Request type, deliverResponse receives an Object and casts it back to the String
 * built by parseNetworkResponse.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;

public class StringResponseRequest extends Request {
    private Response.Listener<String> listener;

    @Override
    protected void deliverResponse(Object response) {
        notifyListener((String) response);
    }

    public StringResponseRequest(String url,
                                 Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);

        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String responseContent = null;
        if (response != null) {
            // The charset comes from the Content-Type header when present and is otherwise UTF-8.
            responseContent = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        }
        return Response.success(responseContent,
                HttpHeaderParser.parseCacheHeaders(response));

    }

    /**
     * A null listener makes delivery a no-op, so the request can be sent without one.
     */
    protected void notifyListener(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
