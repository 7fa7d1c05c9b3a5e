/*
 * Starts voice input for the search screen when the attached view is clicked, leaving all of the
 * work to startVoiceSearch.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startVoiceSearch();
    }
}
