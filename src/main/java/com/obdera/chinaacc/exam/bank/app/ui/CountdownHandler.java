/*
 * Updates the captcha button on each tick message posted by CountdownTask. While elapsedSeconds
 * differs from countdownSeconds, it shows the sending colour and "已发送" plus the elapsed seconds.
 * When they are equal, it stops the countdown and restores the button's normal colour, text and
 * clickability.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.os.Handler;
import android.os.Message;

import com.obdera.chinaacc.exam.bank.R;

/**
 * 验证码计时器
 */
class CountdownHandler extends Handler {

	final RegisterActivity activity;

	CountdownHandler(RegisterActivity registerActivity) {
		this.activity = registerActivity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;
		// What value 1 is the tick that CountdownTask sends; every other value is ignored.
		case 1:
			// Only exact equality ends the countdown, so elapsedSeconds must step by one and land
			// on countdownSeconds.
			if (activity.countdownSeconds == activity.elapsedSeconds) {
				activity.captchaButton.setClickable(true);
				activity.stopCountdown();
				activity.captchaButton
						.setTextColor(
								activity.getResources().getColor(
										R.color.code_text_nomal));
				activity.captchaButton.setText("获取验证码");
			} else {
				activity.captchaButton
						.setTextColor(
								activity.getResources().getColor(
										R.color.code_text_sending));
				activity.captchaButton.setText("已发送"
						+ activity.elapsedSeconds + "s");
			}
			break;
		}
	}
}
