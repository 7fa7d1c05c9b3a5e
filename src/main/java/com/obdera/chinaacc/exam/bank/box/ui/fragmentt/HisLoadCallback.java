/*
 * Handles a load-more page of history papers. The records are appended to the adapter or seed a
 * new one, and the load-more state ends. offset and limit then advance by one PAGE so the
 * following request covers the next page.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.box.adapter.HistoryAdapter;
import com.obdera.chinaacc.exam.bank.box.entity.HisAnswerBean;
import com.obdera.chinaacc.exam.bank.box.task.HistoryPaperTask;
import com.obdera.frame.widget.ToastUtils;

class HisLoadCallback implements HistoryPaperTask.HistoryPaperCallback {
    final HisFragment fragment;

    HisLoadCallback(HisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(HisAnswerBean bean) {
        if (fragment.adapter == null) {
            fragment.adapter = new HistoryAdapter(fragment.appContext,
                    bean.historyPaperList);
            fragment.listView.setAdapter(fragment.adapter);
        } else {
            fragment.adapter.appendRecords(bean.historyPaperList);
        }
        fragment.listView.onLoadMoreComplete();
        // A page shorter than PAGE is taken as the last one: load-more is switched off and a toast
        // says there is no more data. For example, a page of PAGE - 3 records stops further
        // loading.
        if (bean.historyPaperList.size() < HisFragment.PAGE) {
            fragment.listView.setCanLoadMore(false);
            ToastUtils.show(fragment.appContext, "没有更多数据!");
        }
        // Both bounds shift even on the last page; after a refresh, offset PAGE and limit 2·PAGE
        // become 2·PAGE and 3·PAGE.
        fragment.offset += HisFragment.PAGE;
        fragment.limit += HisFragment.PAGE;
    }

    @Override
    public void onFailure() {
        // The load-more ends, so a later scroll can ask again, then history is reloaded.
        fragment.listView.onLoadMoreComplete();
        fragment.reloadHistory();
    }
}
