/*
 * Receives PaperTask results for NetSchoolFragment's resume path. On failure it falls back to the
 * database loader, which resumes downloads and hides loading itself. On success it resumes
 * downloads and installs a new adapter over a non-empty paper list. For an empty list it shows a
 * no-papers toast and keeps the current rows. Either way the loading view is then hidden.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.box.adapter.PaperAdapter;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfos;
import com.obdera.chinaacc.exam.bank.box.task.PaperTask;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.frame.widget.ToastUtils;

class NetSchoolPapersCallback implements PaperTask.PaperCallback {
    NetSchoolPapersCallback(NetSchoolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure() {
        fragment.loadLocalPapers();
    }

    @Override
    public void onSuccess(PaperInfos paperInfos) {
        DownloadManager.getInstance().resumeDownloads();
        if (paperInfos.paper != null && paperInfos.paper.size() > 0) {
            fragment.papers = paperInfos.paper;
            fragment.adapter = new PaperAdapter(fragment.appContext, fragment.papers, false);
            fragment.listView.setAdapter(fragment.adapter);
        } else {
            ToastUtils.show(fragment.appContext, "暂无试卷记录");
        }
        fragment.hideLoading();
    }

    final NetSchoolFragment fragment;
}
