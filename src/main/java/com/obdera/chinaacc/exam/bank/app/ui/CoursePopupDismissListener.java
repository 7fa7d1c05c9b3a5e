/*
 * Undoes the open popup's visual state each time the popup closes, whatever closed it.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.obdera.chinaacc.exam.bank.R;

/**
 * 科目下拉框关闭：蒙板淡出，标题箭头朝下。
 */
class CoursePopupDismissListener implements PopupWindow.OnDismissListener {

	final ChooseCourseActivity activity;

	CoursePopupDismissListener(ChooseCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.darkView.startAnimation(activity.fadeOutAnimation);
		activity.darkView.setVisibility(View.GONE);
		activity.titleArrow.setImageResource(R.drawable.arrow_head_btn);
	}
}
