/*
 * Applies a pull-to-refresh result for the favorite chapter list to ColectFragment. It builds the
 * adapter when data first arrives and replaces or clears the chapters on later results. On error
 * it queues the local reload on the worker thread instead.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.box.adapter.ChapterExpandAdapter;
import com.obdera.chinaacc.exam.bank.box.entity.Collect_ErrorInfo;
import com.obdera.chinaacc.exam.bank.box.task.ErrorCollectTask;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;

/**
 * 下拉刷新时服务器（getErrorOrCollectQue）返回的收藏章节；取不到时改读本地同步的收藏。
 * 刷新开始时暂停的下载在这里恢复（改读本地时由 LoadCollectChaptersRunnable 恢复）。
 */
class CollectRefreshCallback implements ErrorCollectTask.ErrorCollectCallback {
    final ColectFragment fragment;

    CollectRefreshCallback(ColectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Collect_ErrorInfo bean) {
        // Downloads resume first, so they restart even when the result list is empty.
        DownloadManager.getInstance().resumeDownloads();
        if (bean.collectQueList != null && bean.collectQueList.size() > 0) {
            if (fragment.adapter == null) {
                fragment.adapter = new ChapterExpandAdapter(fragment.activity, ChapterExpandAdapter.MODE_COLLECT, bean.collectQueList);
                fragment.listView.setAdapter(fragment.adapter);
            } else {
                fragment.adapter.setChapters(bean.collectQueList);
            }
        } else if (fragment.adapter != null) {
            // An empty result clears the existing chapters. When no adapter exists yet, nothing
            // changes.
            fragment.adapter.clearChapters();
        }
    }

    @Override
    public void onError() {
        // submit is used rather than execute, so a later cancelAll can drop this reload if it has
        // not started yet.
        DownloadManager.getInstance().submit(new LoadCollectChaptersRunnable(fragment));
    }
}
