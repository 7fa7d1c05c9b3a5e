/*
 * Parses the verification-code reply and reports it through the owner's callback exactly once per
 * response. Codes 1, 2, 3 and -2 keep the server's msg, and code 1 also takes uid. Code -11 gets a
 * fixed message about sending too often. Any other code, or a body that is not JSON, becomes code
 * 0 with the connection-error message.
 */
package com.obdera.chinaacc.exam.bank.app.request;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeResponseListener implements Response.Listener<String> {

    final VerifyCodeRequest owner;

    VerifyCodeResponseListener(VerifyCodeRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // optString gives an empty string for a missing code, which ends in the final else.
            owner.resultCode = object.optString("code");
            if (owner.resultCode.equals("1")) {
                owner.message = object.optString("msg");
                owner.uid = object.optString("uid");
            } else if (owner.resultCode.equals("2")) {
                owner.message = object.optString("msg");
            } else if (owner.resultCode.equals("3")) {
                owner.message = object.optString("msg");
            } else if (owner.resultCode.equals("-2")) {
                owner.message = object.optString("msg");
            } else if (owner.resultCode.equals("-11")) {
                owner.message = "你发送的验证码频繁，请稍后再试！";
            } else {
                owner.resultCode = "0";
                owner.message = "连接服务器异常！";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            owner.resultCode = "0";
            owner.message = "连接服务器异常！";
        }
        // Runs after both the normal path and the exception path, so the callback always fires.
        // uid is updated only on code 1 and otherwise keeps its previous value.
        owner.callback.onResult(owner.resultCode, owner.message, owner.uid);
    }
}
