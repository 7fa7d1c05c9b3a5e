/*
 * On a network error for the register request, it clears the registering flag, hides the loading
 * view and shows a generic registration error toast.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;

/**
 * 注册错误监听
 */
class RegisterErrorListener implements Response.ErrorListener {

    final RegisterActivity activity;

    RegisterErrorListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.registering = false;
        activity.hideLoading();
        ToastUtil.showToast(activity.activity, R.drawable.toast_error, R.string.register_error);
    }
}
