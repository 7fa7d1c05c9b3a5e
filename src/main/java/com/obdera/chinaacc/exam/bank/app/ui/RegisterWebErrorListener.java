/*
 * Volley error callback bound to RegisterWebActivity; on an error response it takes no action and
 * leaves the activity as it is.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 注册网址错误监听
 */
class RegisterWebErrorListener implements Response.ErrorListener {
    final RegisterWebActivity activity;

    RegisterWebErrorListener(RegisterWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
