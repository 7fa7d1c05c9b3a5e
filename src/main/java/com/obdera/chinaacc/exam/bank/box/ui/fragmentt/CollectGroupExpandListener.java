package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import android.widget.ExpandableListView;

/**
 * Keeps at most one group open. The loop is bounded by the adapter's group count, so that adapter
 * must exist before any group expands.
 */
class CollectGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    CollectGroupExpandListener(ColectFragment colectfragment) {
        this.fragment = colectfragment;
    }

    @Override
    public void onGroupExpand(int i) {
        for (int j = 0; j < fragment.adapter.getGroupCount(); j++) {
            if (j != i) {
                fragment.listView.collapseGroup(j);
            }
        }
    }

    final ColectFragment fragment;
}
