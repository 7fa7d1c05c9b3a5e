/*
 * Returns true on every path, so the ExpandableListView's default expand or collapse never runs
 * and this listener alone controls group state.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.db.PointCache;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.frame.util.NetworkUtils;

/**
 * 课程首页点章节：展开它并收起其它章节，联网时请求该章的知识点（getPointList），
 * 离线时用本地缓存的知识点；点已展开的章节则收起。
 */
class CourseGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final ChooseCourseActivity activity;

	CourseGroupClickListener(ChooseCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (parent.isGroupExpanded(groupPosition)) {
			parent.collapseGroup(groupPosition);
			return true;
		}
		parent.expandGroup(groupPosition);
		// Collapses every other group, so at most one chapter is open at a time; the loop runs
		// over the adapter's group count.
		for (int i = 0; i < activity.chapterAdapter.getGroupCount(); i++) {
			if (i != groupPosition) {
				parent.collapseGroup(i);
			}
		}
		String chapterId = activity.chapters.get(groupPosition).getChapterId();
		// The chapter id is saved before loading, so CourseLoadListener can reload the same
		// chapter's points after a token refresh.
		AppPreferences.getInstance().saveChapterId(chapterId);
		if (NetworkUtils.isNetworkAvailable(activity.context)) {
			// Clears the old points and redraws at once, so the expanded chapter shows empty until
			// loadSections delivers its result.
			activity.sections.clear();
			activity.refreshChapterList();
			activity.loadSections(AppPreferences.getInstance().getSubjectId(), chapterId, PageExtra.getCourseId());
		} else {
			// Replaces the sections list object with the cache's result. An empty result brings a
			// prompt to go online, and the list is still refreshed.
			activity.sections = PointCache.getInstance().getCachedPoints(chapterId);
			if (activity.sections.isEmpty()) {
				ToastUtil.show(activity.context, R.drawable.tips_warning, R.string.please_online_fault);
			}
			activity.refreshChapterList();
		}
		return true;
	}
}
