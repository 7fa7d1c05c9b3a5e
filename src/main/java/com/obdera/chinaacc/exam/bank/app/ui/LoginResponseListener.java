/*
 * Interprets the login response, a ContentValues map, by its "code" value. Code "0" stores the
 * returned values in PageExtra and AppPreferences, sets push aliases and starts the application's
 * watchdog. It then lets LoginActivity save the user info and finish the login. Code "-12" sets a
 * device-limit alias and opens the activity's KickDialog built from "result". Every other code,
 * and a null or empty response, dismisses the progress dialog and shows an error toast.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.content.ContentValues;
import android.widget.Toast;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.chinaacc.exam.bank.jpush.helper.JPushHelper;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.WatchDog;
import com.obdera.frame.log.Logger;
import com.obdera.push.CloudPushHelper;

import org.json.JSONException;

class LoginResponseListener implements Response.Listener<ContentValues> {

    final LoginActivity activity;

    LoginResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ContentValues response) {
        if (response != null && response.size() > 0) {
            // The cast assumes "code" was stored as a String. Because the literals call equals, a
            // missing code falls through to the final else.
            String state = (String) response.get("code");
            Logger.info("loginSuccessListener", "code = " + state);

            if ("0".equals(state)) {
                // The "uid" value goes into the course id, "sid" into the major id, and the typed
                // user name into the school id. Other callbacks read getCourseId for cache keys
                // and the report number.
                PageExtra.setCourseId((String) response.get("uid"));

                // 设置当前登录的用户
                PageExtra.setSchoolId(activity.userName);

                PageExtra.setMajorId((String) response.get("sid"));

                PageExtra.setLoggedIn(true);
                // This call must follow setCourseId because it saves the value read back from
                // PageExtra.
                AppPreferences.getInstance().saveCourseId(PageExtra.getCourseId());
                // The token is the "imgurl" value. It is kept on the activity and saved under the
                // "uid" value.
                activity.token = (String) response.get("imgurl");

                AppPreferences.getInstance().saveUserToken(
                        (String) response.get("uid"), activity.token);
                // 设置极光推送别名
                JPushHelper.setPushAlias(ModelApplication.mContext, true);
                // 设置云推送别名
                CloudPushHelper.setAlias((String) response.get("uid"), activity.userName);
                // 启动看门狗
                WatchDog watchDog = ((BaseApplication) activity.getApplication()).getWatchDog();
                // 2 * 60 * 1000L evaluates to 120000, computed as a long.
                watchDog.setInterval(2 * 60 * 1000L);
                watchDog.start();

                activity.saveUserInfo();
                activity.onLoginSuccess();
            } else if ("-4".equals(state)) {
                activity.dismissProgressDialog();
                ToastUtil.showToast(ModelApplication.mContext,
                        R.drawable.toast_error, R.string.login_error_auth);
            } else if ("-5".equals(state)) {
                activity.dismissProgressDialog();
                ToastUtil.showToast(ModelApplication.mContext,
                        R.drawable.toast_error, R.string.login_error_nouser);
            } else if ("-12".equals(state)) {
                // 设置云推送别名
                CloudPushHelper.setDeviceLimitAlias((String) response.get("uid"),
                        activity.userName);
                // KickDialog is an inner class of LoginActivity, hence activity.new. Its
                // constructor can throw JSONException, and in that case a plain toast replaces the
                // dialog.
                LoginActivity.KickDialog deviceLimitDialog = null;
                try {
                    deviceLimitDialog = activity.new KickDialog(activity.context, (String) response.get("result"));
                    deviceLimitDialog.show();
                } catch (JSONException e) {
                    Toast.makeText(activity.getApplicationContext(),
                            "此账号登录设备过多", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                // The progress dialog is dismissed after either the dialog or the fallback toast.
                activity.dismissProgressDialog();
            } else if ("-18".equals(state)) {
                activity.dismissProgressDialog();
                // Unlike the other branches, this toast uses activity.context and the tips_error
                // icon.
                ToastUtil.showToast(activity.context,
                        R.drawable.tips_error, R.string.login_error_device);
            } else {
                activity.dismissProgressDialog();
                Logger.error("cdelBank", "登录异常");
                ToastUtil.showToast(ModelApplication.mContext,
                        R.drawable.toast_error, R.string.login_error_cv);
            }
        } else {
            // A null or empty response gets the same login_error_cv toast as an unknown code.
            activity.dismissProgressDialog();
            ToastUtil.showToast(ModelApplication.mContext,
                    R.drawable.toast_error, R.string.login_error_cv);
        }

    }

}
