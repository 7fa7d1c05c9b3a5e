package com.obdera.chinaacc.exam.bank.app.ui;

import android.content.ContentValues;

import com.android.volley.Response;

/**
 * 登录成功监听
 */
class LoginSuccessListener implements Response.Listener<ContentValues> {

    final LoginClickListener clickListener;

    LoginSuccessListener(LoginClickListener paramLoginActivity) {
        this.clickListener = paramLoginActivity;
    }

    @Override
    public void onResponse(ContentValues paramContentValues) {
        clickListener.dialog.dismiss();
        clickListener.activity.loginOnline();
    }
}
