/*
 * Deletes one history entry at a fixed row position and refreshes the list.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.view.View;

class HistoryRemoveClickListener implements View.OnClickListener {
    final SearchActivity.RecordAdapter adapter;
    final int position;

    HistoryRemoveClickListener(SearchActivity.RecordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // List.remove(int) removes by index; the position captured at bind time must still be
        // within searchRecords, or an IndexOutOfBoundsException is thrown.
        this.adapter.activity.searchRecords.remove(this.position);
        // The adapter is notified right after the removal, so the list redraws without the deleted
        // row.
        this.adapter.notifyDataSetChanged();
        // Removing the last entry switches to the empty mode.
        if (this.adapter.activity.searchRecords.size() == 0) {
            this.adapter.activity.searchMode = SearchActivity.MODE_EMPTY;
            this.adapter.activity.refreshViews();
        }
    }
}
