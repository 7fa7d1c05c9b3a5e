package com.obdera.chinaacc.exam.bank.box.ui;

import android.view.View;

/**
 * Deletes one history entry.
 */
class HistoryRemoveClickListener implements View.OnClickListener {
    final SearchActivity.RecordAdapter holder;
    final int position;

    HistoryRemoveClickListener(SearchActivity.RecordAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Removes by the position captured at bind time, then notifies the adapter.
        this.holder.activity.searchRecords.remove(this.position);
        this.holder.notifyDataSetChanged();
        // Removing the last entry switches to the empty mode.
        if (this.holder.activity.searchRecords.size() == 0) {
            this.holder.activity.searchMode = SearchActivity.MODE_EMPTY;
            this.holder.activity.refreshViews();
        }
    }
}
