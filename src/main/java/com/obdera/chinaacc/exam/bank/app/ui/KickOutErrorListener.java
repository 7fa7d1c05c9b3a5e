/*
 * Reacts to a failed Volley request by hiding the activity's progress dialog and toasting a
 * failure message, using state held by the shared LoginClickListener.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 登录错误监听
 */
class KickOutErrorListener implements Response.ErrorListener {

    final LoginClickListener clickListener;

    KickOutErrorListener(LoginClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        clickListener.activity.dismissProgressDialog();
        // Unlike the success path, the login dialog stays open here.
        Toast.makeText(clickListener.dialog.getContext(), "操作失败", Toast.LENGTH_SHORT).show();
    }
}
