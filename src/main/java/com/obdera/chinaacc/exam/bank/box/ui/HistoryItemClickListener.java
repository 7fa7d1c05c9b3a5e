package com.obdera.chinaacc.exam.bank.box.ui;

import android.view.View;

/**
 * Reruns a past search from history.
 */
class HistoryItemClickListener implements View.OnClickListener {
    final SearchActivity.RecordAdapter holder;
    final int position;

    HistoryItemClickListener(SearchActivity.RecordAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is the one captured at bind time. The edit is filled with that record
        // before doSearch.
        this.holder.activity.searchInput.setText(this.holder.activity.searchRecords.get(this.position));
        this.holder.activity.doSearch();
    }
}
