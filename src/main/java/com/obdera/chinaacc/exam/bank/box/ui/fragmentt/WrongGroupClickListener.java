package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Collapses a group that is already open. Returning false still lets the list handle the click
 * itself.
 */
class WrongGroupClickListener implements ExpandableListView.OnGroupClickListener {
    WrongGroupClickListener(WrongFragment wrongfragment) {
        fragment = wrongfragment;
    }

    final WrongFragment fragment;

    @Override
    public boolean onGroupClick(ExpandableListView expandablelistview, View view, int position,
            long l) {
        if (expandablelistview.isGroupExpanded(position)) {
            expandablelistview.collapseGroup(position);
        }
        return false;
    }
}
