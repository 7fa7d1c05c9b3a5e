/*
 * On the UI thread, shows the chapters read by CollectLoader. It hides loading, then either
 * creates a collect-mode chapter adapter on first use or swaps the chapters of the existing one.
 * On a null or empty list it clears any existing adapter and shows a toast.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.box.adapter.ChapterExpandAdapter;
import com.obdera.frame.widget.ToastUtils;

import java.util.List;

class CollectUpdater implements Runnable {
    final CollectLoader loader;
    final List list;

    CollectUpdater(CollectLoader loader, List list) {
        this.loader = loader;
        this.list = list;
    }

    @Override
    public void run() {
        loader.fragment.hideLoading();
        if (list != null && list.size() > 0) {
            // The adapter is created and attached only once; later results reuse it through
            // setChapters.
            if (loader.fragment.adapter == null) {
                loader.fragment.adapter = new ChapterExpandAdapter(loader.fragment.activity,
                        ChapterExpandAdapter.MODE_COLLECT, list);
                loader.fragment.listView.setAdapter(loader.fragment.adapter);
            } else
                loader.fragment.adapter.setChapters(list);
        } else {
            // Clearing stops chapters from an earlier load staying on screen when the new list is
            // empty.
            if (loader.fragment.adapter != null)
                loader.fragment.adapter.clearChapters();
            ToastUtils.show(loader.fragment.appContext, "暂无收藏");
        }
    }
}
