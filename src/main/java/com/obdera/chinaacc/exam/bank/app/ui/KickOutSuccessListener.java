/*
 * On a successful Volley response, closes the login dialog and then has the activity log in
 * online; the returned ContentValues are not read.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.content.ContentValues;

import com.android.volley.Response;

/**
 * 登录成功监听
 */
class KickOutSuccessListener implements Response.Listener<ContentValues> {

    final LoginClickListener clickListener;

    KickOutSuccessListener(LoginClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResponse(ContentValues response) {
        clickListener.dialog.dismiss();
        clickListener.activity.loginOnline();
    }
}
