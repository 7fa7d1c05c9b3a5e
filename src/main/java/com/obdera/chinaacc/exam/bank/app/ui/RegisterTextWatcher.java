/*
 * Keeps the clear button on the register screen in step with its text field: after each edit it
 * hides deleteButton when the field is empty and shows it otherwise.
 */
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
	public void onTextChanged(CharSequence s, int start,
			int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s,
			int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 0) {
			// isShown requires the view and all its ancestors to be visible; INVISIBLE keeps the
			// button's layout space, so the field does not shift.
			if (activity.deleteButton.isShown()) {
				activity.deleteButton.setVisibility(View.INVISIBLE);
			}
			return;
		} 
		if (!activity.deleteButton.isShown()) {
			activity.deleteButton.setVisibility(View.VISIBLE);
		}
	}
}
