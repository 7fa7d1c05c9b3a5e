/*
 * Only the index is stored here. CourseChapterItemClickListener later reads it back through
 * getSelectedIndex to find the category for the chosen subject.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.obdera.chinaacc.exam.bank.app.adapter.SectionAdapter;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;

/**
 * 科目下拉框左侧点一个考试类别：记下选中的位置，右侧换成该类别的科目。
 */
class CourseSubjectItemClickListener implements AdapterView.OnItemClickListener {

	final ChooseCourseActivity activity;
	final SectionAdapter rightAdapter;

	CourseSubjectItemClickListener(ChooseCourseActivity activity, SectionAdapter rightAdapter) {
		this.activity = activity;
		this.rightAdapter = rightAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppPreferences.getInstance().saveMajorIndex(position);
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
		activity.refreshRightList(activity.groups.get(position).getSections(), rightAdapter);
	}
}
