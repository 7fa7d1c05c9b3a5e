/*
 * Volley string callback bound to RegisterWebActivity; the response text is received and not acted
 * on.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.android.volley.Response;

/**
 * 注册网址成功监听
 */
class RegisterWebSuccessListener implements Response.Listener<String> {

    final RegisterWebActivity activity;

    RegisterWebSuccessListener(RegisterWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
    }
}
