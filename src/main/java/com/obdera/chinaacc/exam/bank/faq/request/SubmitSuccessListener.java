/*
 * Passes a successful reply to parseResponse, which reports to the callback itself; with no
 * callback the reply is ignored unparsed.
 */
package com.obdera.chinaacc.exam.bank.faq.request;

import com.android.volley.Response;

/** 提交题干---数据成功返回监听器 */
class SubmitSuccessListener implements Response.Listener<String> {
    final FaqSubmitter submitter;

    SubmitSuccessListener(FaqSubmitter submitter) {
        this.submitter = submitter;
    }

    @Override
    public void onResponse(String response) {
        if (submitter.callback != null) {
            submitter.parseResponse(response);
        }

    }
}
