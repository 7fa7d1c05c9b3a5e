/*
 * hasNew is fixed at construction and chooses which of the two reloads runs when the token
 * arrives.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.chinaacc.exam.bank.app.utils.TokenLoader;

/**
 * 课程首页取到接口令牌后重新加载：hasNew 时加载最近打开的章节的知识点，否则加载当前科目的章节；
 * 取令牌失败时提示联网。
 */
class CourseLoadListener implements TokenLoader.TokenListener {

	final ChooseCourseActivity activity;
	final boolean hasNew;

	CourseLoadListener(ChooseCourseActivity activity, boolean hasNew) {
		this.activity = activity;
		this.hasNew = hasNew;
	}

	@Override
	public void onTokenResult(int result) {
		AppPreferences preferences = AppPreferences.getInstance();
		// 1 is the only success value; any other result collapses all chapters and shows the
		// no-data tip.
		if (result == 1) {
			if (hasNew) {
				// Uses the chapter id last saved by saveChapterId as the chapter for the section
				// request.
				activity.loadSections(preferences.getSubjectId(), preferences.getPointListParam(), PageExtra.getCourseId());
			} else {
				activity.loadChapters(preferences.getMajorId(), preferences.getSubjectId(), PageExtra.getCourseId(), false);
			}
		} else {
			activity.collapseAllGroups();
			ToastUtil.showTips(activity.context, R.drawable.tips_warning, R.string.point_null_data);
			activity.refreshChapterList();
		}
	}

	@Override
	public void onTokenError(int code, String message) {
		// A token error only shows the go-online tip and leaves the list as it was.
		ToastUtil.showTips(activity.context, R.drawable.tips_warning, R.string.please_online_fault);
	}
}
