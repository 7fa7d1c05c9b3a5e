/*
 * Handles the server reply to a captcha send request. The listed error codes show the server
 * message as an error toast, stop the countdown and restore the captcha button. Code 1 and any
 * unlisted code leave the running countdown as it is.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.request.CheckBindUserRequest;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;

/**
 * 发送验证码Callback
 */
class RegisterCodeListener implements CheckBindUserRequest.CheckBindCallback {

	final RegisterActivity activity;

	RegisterCodeListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String code, String message) {
		// Integer.valueOf throws NumberFormatException when code is null or not a decimal integer.
		switch (Integer.valueOf(code)) {
		case -100:
		case -2:
		case 0:
		case 2:
		case 101:
			ToastUtil.showToast(activity.activity, R.drawable.toast_error,
					message);
			activity.stopCountdown();
			activity.captchaButton
					.setTextColor(
							activity.getResources().getColor(
									R.color.code_text_nomal));
			activity.captchaButton.setText("获取验证码");
			activity.captchaButton.setClickable(true);
			break;
		case 1:
			break;
		default:
			break;
		}
	}
}
