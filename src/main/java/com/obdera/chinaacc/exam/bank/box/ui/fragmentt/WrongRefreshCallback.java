/*
 * Handles the result of the wrong-question refresh for WrongFragment by writing straight into its
 * adapter and listView fields. A non-empty chapter list builds the expandable adapter in mistake
 * mode the first time and replaces its chapters after that. A null or empty list clears an
 * existing adapter, and a failed request makes the fragment reload its wrong questions instead.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.box.adapter.ChapterExpandAdapter;
import com.obdera.chinaacc.exam.bank.box.entity.Collect_ErrorInfo;
import com.obdera.chinaacc.exam.bank.box.task.ErrorCollectTask;

/**
 * 下拉刷新时服务器（getErrorOrCollectQue）返回的错题章节；取不到时改读本地同步的错题。
 * 列表为空时的提示由 ErrorCollectTask 给出。
 */
class WrongRefreshCallback implements ErrorCollectTask.ErrorCollectCallback {
    final WrongFragment fragment;

    WrongRefreshCallback(WrongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Collect_ErrorInfo bean) {
        if (bean.errorQueList != null && bean.errorQueList.size() > 0) {
            // The adapter is created only on the first non-empty result; later results reuse it.
            if (fragment.adapter == null) {
                fragment.adapter = new ChapterExpandAdapter(fragment.activity, ChapterExpandAdapter.MODE_MISTAKE, bean.errorQueList);
                fragment.listView.setAdapter(fragment.adapter);
            } else {
                fragment.adapter.setChapters(bean.errorQueList);
            }
        } else if (fragment.adapter != null) {
            fragment.adapter.clearChapters();
        }
    }

    @Override
    public void onError() {
        fragment.reloadErrorQuestions();
    }
}
