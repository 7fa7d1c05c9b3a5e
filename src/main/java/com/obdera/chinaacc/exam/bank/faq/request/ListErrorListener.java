/*
 * Reports any Volley error for the list request as a Message with what -2 and no data; nothing is
 * sent when the loader has no callback.
 */
package com.obdera.chinaacc.exam.bank.faq.request;

import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 数据错误返回监听器
 */

class ListErrorListener implements Response.ErrorListener {

    final FaqListLoader loader;

    ListErrorListener(FaqListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (loader.callback != null) {
            Message message = new Message();
            message.what = -2;
            loader.callback.onResult(message);
        }
    }
}
