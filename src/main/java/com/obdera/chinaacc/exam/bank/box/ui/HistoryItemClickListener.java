/*
 * Runs a search again from a tapped history entry: the entry at this row's position is put into
 * the search box and doSearch is called.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.view.View;

class HistoryItemClickListener implements View.OnClickListener {
    final SearchActivity.RecordAdapter adapter;
    final int position;

    HistoryItemClickListener(SearchActivity.RecordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // position is fixed when the listener is built, so it must still index searchRecords at
        // click time.
        this.adapter.activity.searchInput.setText(this.adapter.activity.searchRecords.get(this.position));
        this.adapter.activity.doSearch();
    }
}
