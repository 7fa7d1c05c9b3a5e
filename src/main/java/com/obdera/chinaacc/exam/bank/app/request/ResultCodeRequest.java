/*
 * Volley string request whose listener receives only the value of the "code" field of the JSON
 * reply, instead of the whole body.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultCodeRequest extends StringRequest {

    public ResultCodeRequest(String url,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    // Delivers only the "code" field of the JSON response, or "" if absent or unparsable
    @Override
    protected void deliverResponse(String body) {
        String resultCode = "";
        try {
            JSONObject object = new JSONObject(body);
            if (object.has("code")) {
                // getString also returns a numeric code as text, so 1 and "1" both deliver "1".
                resultCode = object.getString("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.deliverResponse(resultCode);
    }
}
