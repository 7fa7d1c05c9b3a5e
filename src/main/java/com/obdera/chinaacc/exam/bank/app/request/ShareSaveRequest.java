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

    public ShareSaveRequest(String paramURL, MessageCallback callback, Context paramContext) {
        this.url = paramURL;
        this.callback = callback;
        this.context = paramContext;
    }

    public void sendShareInfo() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, this.url, (org.json.JSONObject) null, new ShareSaveResponseListener(this), new ShareSaveErrorListener(this));
        BaseApplication.getInstance().addToRequestQueue(request);
    }
}
