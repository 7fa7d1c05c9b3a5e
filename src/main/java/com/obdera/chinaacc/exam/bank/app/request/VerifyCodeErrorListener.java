/*
 * On a Volley error, writes result code 0 and a server-connection error message into the owning
 * VerifyCodeRequest, then reports them with whatever uid it currently holds.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class VerifyCodeErrorListener implements Response.ErrorListener {
    final VerifyCodeRequest owner;

    VerifyCodeErrorListener(VerifyCodeRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.resultCode = "0";
        owner.message = "连接服务器异常！";
        owner.callback.onResult(owner.resultCode, owner.message, owner.uid);
    }
}
