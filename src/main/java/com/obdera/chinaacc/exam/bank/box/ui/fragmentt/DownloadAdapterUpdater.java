/*
 * The UI-thread step of DownloadLoader, run once the cache returned update infos. It hides
 * loading, binds the fragment's updateInfos to a new or refreshed DownloadAdapter, and sets
 * needRefresh.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.box.adapter.DownloadAdapter;

class DownloadAdapterUpdater implements Runnable {
    final DownloadLoader loader;

    DownloadAdapterUpdater(DownloadLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.fragment.hideLoading();

        if (loader.fragment.adapter == null) {
            loader.fragment.adapter = new DownloadAdapter(
                    loader.fragment.listView, loader.fragment.appContext,
                    loader.fragment.majorId, loader.fragment.updateInfos);
        } else {
            loader.fragment.adapter.setItems(loader.fragment.updateInfos);
        }
        // setAdapter runs on both branches, so a reused adapter is attached again as well.
        loader.fragment.listView.setAdapter(loader.fragment.adapter);
        loader.fragment.needRefresh = true;
    }
}
