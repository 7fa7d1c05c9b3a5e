/*
 * Runs a search when the keyboard's search action is pressed, hiding the keyboard first.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchActivity activity;

    SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            // Returning false lets other actions, such as done or next, get their default
            // handling.
            return false;
        }
        this.activity.hideKeyboard();
        this.activity.doSearch();
        // Returning true marks the search action as consumed.
        return true;
    }
}
