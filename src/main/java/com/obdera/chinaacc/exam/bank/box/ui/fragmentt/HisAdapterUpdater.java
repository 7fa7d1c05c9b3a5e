/*
 * The UI-thread step of HisLoader, showing the locally read history records. A non-empty result
 * creates and attaches a HistoryAdapter the first time and replaces its records after that; a null
 * or empty list only shows a toast.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.box.adapter.HistoryAdapter;
import com.obdera.frame.widget.ToastUtils;

import java.util.List;

class HisAdapterUpdater implements Runnable {
    final HisLoader loader;
    final List list;

    HisAdapterUpdater(HisLoader loader, List list) {
        this.loader = loader;
        this.list = list;
    }

    @Override
    public void run() {
        if (list != null && list.size() > 0) {
            if (loader.fragment.adapter == null) {
                loader.fragment.adapter = new HistoryAdapter(
                        loader.fragment.appContext, list);
                loader.fragment.listView.setAdapter(loader.fragment.adapter);
            } else {
                loader.fragment.adapter.replaceRecords(list);
            }
        } else {
            // An empty result leaves any records already shown in place, since nothing here clears
            // the adapter.
            ToastUtils.show(loader.fragment.appContext, "暂无答卷记录");
        }
    }
}
