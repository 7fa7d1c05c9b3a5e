package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Collapses a group that is already open. Returning false still lets the list handle the click
 * itself.
 */
class CollectGroupClickListener implements ExpandableListView.OnGroupClickListener {

    CollectGroupClickListener(ColectFragment colectfragment) {
        this.fragment = colectfragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l)
    {
        if (expandablelistview.isGroupExpanded(i))
        {
            expandablelistview.collapseGroup(i);
        }
        return false;
    }

    final ColectFragment fragment;
}
