/*
 * Keeps the search bar buttons and mode in line with the text in the search box. With text, the
 * clear and search buttons replace the voice button. With empty text, the voice button returns and
 * the screen falls back to history or the empty mode. Only afterTextChanged does any work.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads searchInput directly rather than the Editable argument.
        if (this.activity.searchInput.getText().length() > 0) {
            this.activity.voiceButton.setVisibility(View.GONE);
            this.activity.clearButton.setVisibility(View.VISIBLE);
            this.activity.searchButton.setVisibility(View.VISIBLE);
            // Typing does not change searchMode or refresh the views; the mode changes only when
            // the box becomes empty.
            return;
        }
        this.activity.voiceButton.setVisibility(View.VISIBLE);
        this.activity.clearButton.setVisibility(View.GONE);
        this.activity.searchButton.setVisibility(View.GONE);
        // With empty text, the record mode is used only when there is search history; otherwise
        // the empty mode.
        if (this.activity.searchRecords == null || this.activity.searchRecords.size() <= 0) {
            this.activity.searchMode = SearchActivity.MODE_EMPTY;
        } else {
            this.activity.searchMode = SearchActivity.MODE_RECORD;
        }
        // Runs only on the empty-text path, after the mode has been chosen.
        this.activity.refreshViews();
    }
}
