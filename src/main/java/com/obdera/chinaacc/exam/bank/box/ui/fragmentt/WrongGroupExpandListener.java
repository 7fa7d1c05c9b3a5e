/*
 * Keeps at most one group open in the wrong-answer list by collapsing every other group index
 * below the adapter's group count whenever one expands.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import android.widget.ExpandableListView;

class WrongGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    WrongGroupExpandListener(WrongFragment fragment) {
        this.fragment = fragment;
    }

    final WrongFragment fragment;

    @Override
    public void onGroupExpand(int groupPosition) {
        for (int i = 0; i < fragment.adapter.getGroupCount(); i++) {
            if (i != groupPosition) {
                fragment.listView.collapseGroup(i);
            }
        }
    }
}
