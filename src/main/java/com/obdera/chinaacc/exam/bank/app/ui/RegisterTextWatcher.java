package com.obdera.chinaacc.exam.bank.app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 注册文本框TextWatcher
 */
class RegisterTextWatcher implements TextWatcher {
	final RegisterActivity activity;

	RegisterTextWatcher(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {

	}

	@Override
	public void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {

	}

	@Override
	public void afterTextChanged(Editable paramEditable) {
		if (paramEditable.length() == 0) {
			if (activity.deleteButton.isShown()) {
				activity.deleteButton.setVisibility(4);
			}
			return;
		} 
		if ((!activity.deleteButton.isShown())) {
			activity.deleteButton.setVisibility(View.VISIBLE);
		}
	}
}
