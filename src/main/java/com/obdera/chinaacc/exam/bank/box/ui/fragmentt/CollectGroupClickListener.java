/*
 * Group-click handler for the collect list that collapses a tapped group when it is already
 * expanded.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import android.view.View;
import android.widget.ExpandableListView;

class CollectGroupClickListener implements ExpandableListView.OnGroupClickListener {

    CollectGroupClickListener(ColectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id)
    {
        if (parent.isGroupExpanded(groupPosition))
        {
            parent.collapseGroup(groupPosition);
        }
        // Returning false leaves the tap unconsumed, so the list's own group handling still runs
        // after this check.
        return false;
    }

    final ColectFragment fragment;
}
