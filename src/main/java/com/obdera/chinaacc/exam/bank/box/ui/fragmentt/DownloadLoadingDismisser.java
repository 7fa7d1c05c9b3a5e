/*
 * Posted to the UI thread by DownloadLoader when the cache holds no update infos; it only hides
 * loading.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

class DownloadLoadingDismisser implements Runnable {
    final DownloadLoader loader;

    DownloadLoadingDismisser(DownloadLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.fragment.hideLoading();
    }
}
