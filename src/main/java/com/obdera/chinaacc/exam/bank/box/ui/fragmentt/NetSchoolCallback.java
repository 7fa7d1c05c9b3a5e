/*
 * Handles a net-school paper refresh. The returned list becomes the fragment's papers, even when
 * empty, and is shown through a PaperAdapter that is created once and updated after that.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.box.adapter.PaperAdapter;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfos;
import com.obdera.chinaacc.exam.bank.box.task.PaperTask;

class NetSchoolCallback implements PaperTask.PaperCallback {
    final NetSchoolFragment fragment;

    NetSchoolCallback(NetSchoolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(PaperInfos infos) {
        fragment.papers = infos.paper;
        if (fragment.adapter == null) {
            fragment.adapter = new PaperAdapter(fragment.appContext,
                    fragment.papers, true);
            fragment.listView.setAdapter(fragment.adapter);
        } else {
            fragment.adapter.setPapers(fragment.papers);
        }
        // Any response ends the refresh as successful; only onFailure reports it as failed, and it
        // then leaves the papers as they were.
        fragment.listView.onRefreshComplete(true);
    }

    @Override
    public void onFailure() {
        fragment.listView.onRefreshComplete(false);
    }
}
