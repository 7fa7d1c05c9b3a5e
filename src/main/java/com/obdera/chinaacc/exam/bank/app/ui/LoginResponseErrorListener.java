/*
 * Volley error listener for the login request. It dismisses LoginActivity's progress dialog and
 * shows the login_error toast through the application context ModelApplication.mContext instead of
 * the activity.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;

class LoginResponseErrorListener implements Response.ErrorListener {

    final LoginActivity activity;

    LoginResponseErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgressDialog();
        ToastUtil.showToast(ModelApplication.mContext, R.drawable.toast_error,
                R.string.login_error);
    }
}
