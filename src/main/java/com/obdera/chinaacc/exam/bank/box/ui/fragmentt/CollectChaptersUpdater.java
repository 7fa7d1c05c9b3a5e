/*
 * Applies the collected-chapter list read by LoadCollectChaptersRunnable to the fragment's
 * expandable list, running on the activity's UI thread. A non-empty list either builds the
 * collect-mode adapter on first use or swaps its chapters into the existing one. An empty or null
 * list clears any existing adapter and shows a no-favorites toast.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.box.adapter.ChapterExpandAdapter;
import com.obdera.frame.widget.ToastUtils;

import java.util.List;

class CollectChaptersUpdater implements Runnable {

    CollectChaptersUpdater(LoadCollectChaptersRunnable loader, List list) {
        this.loader = loader;
        this.chapters = list;
    }

    final LoadCollectChaptersRunnable loader;
    final List chapters;

    @Override
    public void run() {
        if (chapters != null && chapters.size() > 0) {
            if (loader.fragment.adapter == null) {
                loader.fragment.adapter = new ChapterExpandAdapter(loader.fragment.activity, ChapterExpandAdapter.MODE_COLLECT,
                        chapters);
                loader.fragment.listView.setAdapter(loader.fragment.adapter);
            } else {
                loader.fragment.adapter.setChapters(chapters);
            }
        } else {
            if (loader.fragment.adapter != null) {
                loader.fragment.adapter.clearChapters();
            }
            ToastUtils.show(loader.fragment.appContext, "暂无收藏");
        }
    }
}
