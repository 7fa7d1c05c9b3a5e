/*
 * Opens the question screen for a tapped knowledge point by passing "from_point" and the point's
 * code to ChooseCourseActivity.openDoQuestion.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.obdera.chinaacc.exam.bank.app.entity.PointBean;

class ChooseCourseChildClickListener implements ExpandableListView.OnChildClickListener {

    final ChooseCourseActivity activity;

    ChooseCourseChildClickListener(ChooseCourseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // Only childPosition indexes activity.sections and groupPosition is ignored. Sections
        // therefore have to hold the children of the group that is currently expanded.
        PointBean pointBean = activity.sections.get(childPosition);
        activity.openDoQuestion("from_point", pointBean.getPointCode());
        // Returning false reports the click as not consumed.
        return false;
    }

}
