/*
 * Defers a call to the activity's updateVisibility until this runnable is run by whoever posts it.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

class SearchInitRunnable implements Runnable {
    final SearchActivity activity;

    SearchInitRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.updateVisibility();
    }
}
