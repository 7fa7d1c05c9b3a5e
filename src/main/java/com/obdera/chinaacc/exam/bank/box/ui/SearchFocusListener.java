/*
 * Shows the search history when the search box gains focus and at least one record exists.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
    final SearchActivity activity;

    SearchFocusListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus, or having no records, leaves the current mode unchanged.
        if (hasFocus && this.activity.searchRecords != null && this.activity.searchRecords.size() > 0) {
            this.activity.searchMode = SearchActivity.MODE_RECORD;
            this.activity.refreshViews();
        }
    }
}
