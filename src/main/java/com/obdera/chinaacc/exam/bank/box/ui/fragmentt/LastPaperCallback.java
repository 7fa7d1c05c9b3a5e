/*
 * Handles a refresh of the last-paper list. A non-empty result becomes the fragment's papers and
 * is shown through a PaperAdapter, created once and updated after that. A null or empty result
 * shows a toast and keeps the old papers.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.box.adapter.PaperAdapter;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfos;
import com.obdera.chinaacc.exam.bank.box.task.PaperTask;
import com.obdera.frame.widget.ToastUtils;

class LastPaperCallback implements PaperTask.PaperCallback {
    final LastPaperFragment fragment;

    LastPaperCallback(LastPaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(PaperInfos infos) {
        // papers is replaced only inside this check, so an empty response never wipes the list
        // that is already shown.
        if (infos.paper != null && infos.paper.size() > 0) {
            fragment.papers = infos.paper;
            if (fragment.adapter == null) {
                fragment.adapter = new PaperAdapter(fragment.appContext,
                        fragment.papers, true);
                fragment.listView.setAdapter(fragment.adapter);
            } else {
                fragment.adapter.setPapers(fragment.papers);
            }
        } else {
            ToastUtils.show(fragment.appContext, "暂无试卷记录");
        }
        // Reported as successful even when the list was empty, because the request itself
        // returned; only onFailure reports false.
        fragment.listView.onRefreshComplete(true);
    }

    @Override
    public void onFailure() {
        fragment.listView.onRefreshComplete(false);
    }
}
