/*
 * Handles a tap on a point row. It records the point's name as the last point for the current
 * course and subject, then opens the question screen for that point's code.
 */
package com.obdera.chinaacc.exam.bank.app.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final SubjectFragment subjectFragment;

    ChildClickListener(SubjectFragment subjectFragment) {
        this.subjectFragment = subjectFragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {

        // 记下知识点名称，供上次做题一行显示
        AppPreferences.getInstance().saveLastPoint(PageExtra.getCourseId(), subjectFragment.subjectId,
                subjectFragment.pointList.get(childPosition).getPointName());
        // Only childPosition is used. It indexes the fragment's single pointList, which holds the
        // points of whichever chapter was opened last.
        subjectFragment.startDoQuestion("from_point",
                subjectFragment.pointList.get(childPosition).getPointCode());
        return false;
    }
}
