/*
 * When run, opens the subject popup on ChooseCourseActivity and turns the title arrow upward, but
 * does nothing if the activity is finishing or its popup win is already showing.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.obdera.chinaacc.exam.bank.R;

/**
 * 课程首页还没有选定科目时延时执行：打开科目下拉框让用户选择。
 */
class PopupShowRunnable implements Runnable {

	final ChooseCourseActivity activity;

	PopupShowRunnable(ChooseCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing() && !activity.win.isShowing()) {
			activity.showPopup();
			activity.titleArrow.setImageResource(R.drawable.arrow_head_btn_up);
		}
	}
}
