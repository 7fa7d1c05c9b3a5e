/*
 * Group-click handler for the wrong-answer list: a tapped group that is expanded is collapsed, and
 * returning false leaves the tap unconsumed for the list's own handling.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import android.view.View;
import android.widget.ExpandableListView;

class WrongGroupClickListener implements ExpandableListView.OnGroupClickListener {
    WrongGroupClickListener(WrongFragment fragment) {
        this.fragment = fragment;
    }

    final WrongFragment fragment;

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int position,
            long id) {
        if (parent.isGroupExpanded(position)) {
            parent.collapseGroup(position);
        }
        return false;
    }
}
