/*
 * Reports any Volley error from a submission as a Message with what -2 and no obj, unlike parse
 * failures, which carry a text; skipped when there is no callback.
 */
package com.obdera.chinaacc.exam.bank.faq.request;

import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** 提交题干---数据错误返回监听器 */
class SubmitErrorListener implements Response.ErrorListener {

    final FaqSubmitter submitter;

    SubmitErrorListener(FaqSubmitter submitter) {
        this.submitter = submitter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (submitter.callback != null) {
            Message message = new Message();
            message.what = -2;
            submitter.callback.onResult(message);
        }
    }
}
