/*
 * Redraws FindPasswordActivity's send-code button on each countdown tick, which CountdownTimerTask
 * posts as message 1. Other what values are ignored.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.os.Handler;
import android.os.Message;

import com.obdera.chinaacc.exam.bank.R;

class CodeButtonHandler extends Handler {
    
    final FindPasswordActivity activity;
    
    CodeButtonHandler(FindPasswordActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // When elapsedSeconds equals totalSeconds, the countdown stops and the button goes
                // back to its clickable default. Otherwise the label shows elapsedSeconds as read
                // when this message is handled, for example "已发送5s".
                if (activity.totalSeconds == activity.elapsedSeconds) {
                    // 激活按钮控件;
                    activity.sendCodeButton.setClickable(true);
                    // 停止倒计时
                    activity.stopCountdown();
                    activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.code_text_nomal));
                    activity.sendCodeButton.setText("获取验证码");
                } else {
                    activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.code_text_sending));
                    activity.sendCodeButton.setText("已发送" + (activity.elapsedSeconds) + "s");
                }
                break;
        }
    }
    
}
