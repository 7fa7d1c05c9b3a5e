/*
 * Handles the reply to a verification-code request in FindPasswordActivity. Status 1 stores result
 * as activity.uid. Every other status shows msg as an error toast, stops the countdown and
 * restores the send-code button's default label, colour and clickability so the user can request
 * again.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.request.VerifyCodeRequest;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.frame.log.Logger;

class SendCodeCallback implements VerifyCodeRequest.VerifyCodeCallback {

    final FindPasswordActivity activity;

    SendCodeCallback(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String status, String msg, String result) {
        Logger.debug("test", status);
        // Integer.valueOf parses status, so a null or non-numeric status throws
        // NumberFormatException before any case runs, and the countdown keeps going.
        switch (Integer.valueOf(status)) {
            case 1:
                // On success result holds the uid, stored on the activity; the server checks the
                // code itself when the password is changed.
                activity.uid = result;
                break;
            // These listed codes and the default branch do the same thing. For example, status
            // "-2" and status "7" both reset the button.
            case -11:
            case 2:
            case -2:
            case 0:
            case 3:
                ToastUtil.showToast(activity.context, R.drawable.toast_error,
                        msg);
                // 停止倒计时
                activity.stopCountdown();
                // The label, colour and clickability match the reset CodeButtonHandler performs
                // when the countdown runs out.
                activity.sendCodeButton.setText("获取验证码");
                activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.code_text_nomal));
                activity.sendCodeButton.setClickable(true);
                break;
            default:
                ToastUtil.showToast(activity.context, R.drawable.toast_error,
                        msg);
                // 停止倒计时
                activity.stopCountdown();
                // This is the same reset as the listed codes, applied to any status not matched
                // above.
                activity.sendCodeButton.setText("获取验证码");
                activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.code_text_nomal));
                activity.sendCodeButton.setClickable(true);
                break;
        }

    }
    
}
