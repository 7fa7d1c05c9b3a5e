/*
 * Keeps at most one group open in the collect list: when a group expands, every other group index
 * below the adapter's group count is collapsed.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import android.widget.ExpandableListView;

class CollectGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    CollectGroupExpandListener(ColectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        for (int i = 0; i < fragment.adapter.getGroupCount(); i++) {
            if (i != groupPosition) {
                fragment.listView.collapseGroup(i);
            }
        }
    }

    final ColectFragment fragment;
}
