/*
 * Reads the category from the left list at the saved majorIndex rather than from the clicked view.
 * CourseSubjectItemClickListener must therefore have saved that index first. The clicked row only
 * supplies the subject.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinaacc.exam.bank.app.adapter.SubjectAdapter;
import com.obdera.chinaacc.exam.bank.app.entity.ChapterBean;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.entity.SectionBean;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;

/**
 * 科目下拉框右侧点一个科目：记下考试类别（左侧选中项的 title）与科目（sectionCode），
 * 标题换成科目名，关闭下拉框并加载该科目的章节。
 */
class CourseChapterItemClickListener implements AdapterView.OnItemClickListener {

	final ChooseCourseActivity activity;
	final SubjectAdapter leftAdapter;

	CourseChapterItemClickListener(ChooseCourseActivity activity, SubjectAdapter leftAdapter) {
		this.activity = activity;
		this.leftAdapter = leftAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChapterBean group = (ChapterBean) leftAdapter.getItem(AppPreferences.getInstance().getSelectedIndex());
		SectionBean subject = (SectionBean) parent.getAdapter().getItem(position);
		// The group's title is stored as the major id and passed to loadChapters as the major id.
		String majorId = group.getTitle();
		String subjectId = subject.getSectionCode();
		AppPreferences.getInstance().setMajorId(majorId);
		AppPreferences.getInstance().saveSubjectId(subjectId);
		AppPreferences.getInstance().saveCourseName(subject.getSectionName());
		activity.titleName.setText(subject.getSectionName());
		// The report figure is the stored score for this user and subject, or "0" if none was
		// saved.
		activity.reportNumber.setText(AppPreferences.getInstance().getReportNumber(PageExtra.getCourseId(), subjectId));
		activity.win.dismiss();
		activity.loadChapters(majorId, subjectId, PageExtra.getCourseId(), false);
	}
}
