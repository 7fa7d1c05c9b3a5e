/*
 * Handles the exit dialog's buttons for SubjectChooseActivity. The left button finishes every
 * activity the application's manager tracks and then this one; the right button and dismissal do
 * nothing.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.obdera.chinaacc.exam.bank.exam.fragment.ExamBaseDialogFragment;
import com.obdera.frame.activity.BaseApplication;

/**
 * 主页面“是否关闭应用程序？”：确定（onLeftClick）关闭全部页面，取消不做什么。
 */
class SubjectChooseDialogListener implements ExamBaseDialogFragment.DialogActionListener {

	final SubjectChooseActivity activity;

	SubjectChooseDialogListener(SubjectChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onLeftClick() {
		BaseApplication.getInstance().getActivityManager().finishAllActivities();
		activity.finish();
	}

	@Override
	public void onDismissed() {
	}
}
