/*
 * Handles a pull-to-refresh of history. On success, the records replace what the adapter shows or
 * seed a new one, load-more is turned back on, and paging resets to just after the first page. On
 * failure, a toast shows and the refresh ends as failed.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.box.adapter.HistoryAdapter;
import com.obdera.chinaacc.exam.bank.box.entity.HisAnswerBean;
import com.obdera.chinaacc.exam.bank.box.task.HistoryPaperTask;
import com.obdera.frame.widget.ToastUtils;

class HisRefreshCallback implements HistoryPaperTask.HistoryPaperCallback {
    final HisFragment fragment;

    HisRefreshCallback(HisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(HisAnswerBean bean) {
        if (fragment.adapter == null) {
            fragment.adapter = new HistoryAdapter(fragment.appContext,
                    bean.historyPaperList);
            fragment.listView.setAdapter(fragment.adapter);
        } else {
            fragment.adapter.replaceRecords(bean.historyPaperList);
        }
        fragment.listView.setCanLoadMore(true);
        // With only the first page shown, offset becomes PAGE and limit 2·PAGE, the window that
        // the next load-more starts from.
        fragment.offset = HisFragment.PAGE;
        fragment.limit = HisFragment.PAGE * 2;
        fragment.listView.onRefreshComplete(true);

    }

    @Override
    public void onFailure() {
        ToastUtils.show(fragment.appContext, "获取数据失败");
        fragment.listView.onRefreshComplete(false);
    }
}
