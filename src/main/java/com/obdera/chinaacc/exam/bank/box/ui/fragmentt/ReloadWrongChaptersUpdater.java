/*
 * Applies a re-read list of wrong-answer chapters to WrongFragment's list on the UI thread. A
 * non-empty list creates the mistake-mode adapter on first use or swaps the chapters into the
 * existing one. An empty or null list clears any existing adapter and shows a no-records toast.
 * Unlike WrongChaptersUpdater, it never hides the loading view.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.box.adapter.ChapterExpandAdapter;
import com.obdera.frame.widget.ToastUtils;

import java.util.List;

class ReloadWrongChaptersUpdater implements Runnable {
    ReloadWrongChaptersUpdater(ReloadWrongChaptersRunnable loader, List list) {
        this.loader = loader;
        this.chapters = list;
    }

    final ReloadWrongChaptersRunnable loader;
    final List chapters;

    @Override
    public void run() {
        if (chapters != null && chapters.size() > 0) {
            if (loader.fragment.adapter == null) {
                loader.fragment.adapter = new ChapterExpandAdapter(loader.fragment.activity, ChapterExpandAdapter.MODE_MISTAKE,
                        chapters);
                loader.fragment.listView.setAdapter(loader.fragment.adapter);
            } else {
                loader.fragment.adapter.setChapters(chapters);
            }
        } else {
            if (loader.fragment.adapter != null) {
                loader.fragment.adapter.clearChapters();
            }
            ToastUtils.show(loader.fragment.appContext, "暂无错题记录");
        }
    }
}
