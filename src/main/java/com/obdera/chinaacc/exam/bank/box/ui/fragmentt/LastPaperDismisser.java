/*
 * Posted by LastPaperLoadCallback after a successful load; it hides the fragment's loading
 * indicator on a later turn of the looper.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

class LastPaperDismisser implements Runnable {
    final LastPaperLoadCallback callback;

    LastPaperDismisser(LastPaperLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.hideLoading();
    }
}
