/*
 * Handles the reply to a password change for FindPasswordActivity. It always hides the loading
 * indicator first. Status "1" shows a success toast and closes the activity; any other status
 * shows the server's msg as an error toast.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.request.ModifyPasswordRequest;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;

class ChangePasswordCallback implements ModifyPasswordRequest.ModifyPasswordCallback {

    final FindPasswordActivity activity;

    ChangePasswordCallback(FindPasswordActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResult(String status, String msg) {
        activity.hideLoading();

        // equals is called on status itself, so a null status throws NullPointerException rather
        // than reaching the error branch.
        if (status.equals("1")) {
            ToastUtil.showToast(activity.context, R.drawable.toast_success,
                    "修改密码成功");
            activity.finish();
        } else {
            ToastUtil.showToast(activity.context, R.drawable.toast_error, msg);
        }
    }
    
}
