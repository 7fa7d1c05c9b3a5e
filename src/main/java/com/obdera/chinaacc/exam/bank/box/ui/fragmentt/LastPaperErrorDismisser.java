/*
 * Posted by the failure path of LastPaperLoadCallback; like the success dismisser, it only hides
 * the fragment's loading indicator.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

class LastPaperErrorDismisser implements Runnable {
    final LastPaperLoadCallback callback;

    LastPaperErrorDismisser(LastPaperLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.hideLoading();
    }
}
