/*
 * Posts to a caller-supplied URL with no JSON body. Replies go to ShareSaveResponseListener and
 * failures to ShareSaveErrorListener, both of which read the package-private callback.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdera.chinaacc.exam.bank.exam.callback.MessageCallback;
import com.obdera.frame.activity.BaseApplication;

public class ShareSaveRequest {
    private Context context;
    MessageCallback callback;
    private String url;

    public ShareSaveRequest(String url, MessageCallback callback, Context context) {
        this.url = url;
        this.callback = callback;
        this.context = context;
    }

    public void sendShareInfo() {
        // Because the body is null, any parameters must already be in the URL. The request goes
        // through the application's shared queue.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, this.url, (org.json.JSONObject) null, new ShareSaveResponseListener(this), new ShareSaveErrorListener(this));
        BaseApplication.getInstance().addToRequestQueue(request);
    }
}
