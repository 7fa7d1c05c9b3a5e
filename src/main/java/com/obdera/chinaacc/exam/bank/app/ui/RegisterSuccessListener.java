/*
 * Handles the registration reply, read from a ContentValues holding code, msg, uid and sid. Code
 * "0" counts as success: it reports the new user for analytics, fills PageExtra with the login
 * state and turns push on. It then saves user info and hands control back through
 * onRegisterSuccess. Codes -1, -2 and -7 show specific error toasts, any other code shows a
 * generic one and logs msg, and the registering flag is cleared on every path.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.content.ContentValues;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.chinaacc.exam.bank.jpush.helper.JPushHelper;
import com.obdera.frame.analysis.UserAnalysis;
import com.obdera.frame.log.Logger;
import com.obdera.report.UserInfoReporter;

/**
 * 注册成功监听
 */
class RegisterSuccessListener implements Response.Listener<ContentValues> {

    final RegisterActivity activity;

    RegisterSuccessListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ContentValues response) {
        activity.hideLoading();
        String code = (String) response.get("code");
        String msg = (String) response.get("msg");

        // The constant comes first, so a missing or null code falls through to the generic error
        // branch instead of throwing.
        if ("0".equals(code)) {
            UserAnalysis statisticsUtil = new UserAnalysis(activity.context);
            statisticsUtil.onRegister((String) response.get("uid"), activity.username);
            UserInfoReporter.reportRegister((String) response.get("uid"), activity.phone, activity.username);

            // The login state is filled from the entered username and the returned uid and sid
            // before anything reads PageExtra.getUid below.
            PageExtra.setSchoolId(activity.username);
            PageExtra.setUid((String) response.get("uid"));
            PageExtra.setSid((String) response.get("sid"));
            PageExtra.setLogin(true);
            AppPreferences.getInstance().saveCourseId(PageExtra.getUid());
            JPushHelper.setPushEnabled(activity.context, true);
            
            UserInfoReporter.reportUser((String) response.get("uid"), activity.username);

            activity.saveUserInfo();

            activity.onRegisterSuccess();
        } else if ("-1".equals(code)) {
            ToastUtil.showToast(activity.activity, R.drawable.toast_error, R.string.login_error_auth);
        } else if ("-2".equals(code)) {
            ToastUtil.showToast(activity.activity, R.drawable.toast_error, R.string.register_error_word);
            // usernameExists and lastUsername record that this exact username was rejected as
            // taken.
            activity.usernameExists = true;
            activity.lastUsername = activity.username;
        } else if ("-7".equals(code)) {
            ToastUtil.showToast(activity.activity, R.drawable.toast_error, R.string.verifycode_not_right);
        } else {
            ToastUtil.showToast(activity.activity, R.drawable.toast_error, R.string.register_error);
            Logger.info("registerSuccessListener", msg);
        }

        // This runs after every branch, including success, so the flag never stays set once a
        // reply has arrived.
        activity.registering = false;
    }
}
