/*
 * Merges the records from a successful history sync with the offline records stored locally, then
 * shows them. Server records come first with offline ones added after; offline records alone are
 * shown when the server returns none; a toast appears when both are empty. Loading is hidden on
 * every success path. On failure it hides loading, shows a toast, ends the refresh as failed and
 * calls reloadHistory.
 */
package com.obdera.chinaacc.exam.bank.box.ui.fragmentt;

import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.adapter.HistoryAdapter;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.HisAnswerBean;
import com.obdera.chinaacc.exam.bank.box.entity.HisInfo;
import com.obdera.chinaacc.exam.bank.box.task.HistoryPaperTask;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.frame.widget.ToastUtils;

import java.util.List;

class HisSyncCallback implements HistoryPaperTask.HistoryPaperCallback {
    final HisFragment fragment;

    HisSyncCallback(HisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(HisAnswerBean bean) {
        // The database is opened only for the offline query and closed right after it, before any
        // view work.
        DownloadManager.getInstance().openDatabase();
        List<HisInfo> list = HonorManager.getInstance()
                .getHistoryByType(AppPreferences.getInstance().getUserId(), AppPreferences.getInstance().getSubjectId(),
                        "offline");
        DownloadManager.getInstance().closeDatabase();

        // For example, 5 server records and 2 offline ones give a 7-item list, server records
        // first; the offline records are added into the response's own list.
        if (bean.historyPaperList != null && bean.historyPaperList.size() > 0) {
            if (list.size() > 0) {
                bean.historyPaperList.addAll(list);
            }
            if (fragment.adapter == null) {
                fragment.adapter = new HistoryAdapter(fragment.appContext,
                        bean.historyPaperList);
                fragment.listView.setAdapter(fragment.adapter);
            } else {
                fragment.adapter.replaceRecords(bean.historyPaperList);
            }
        } else if (list != null && list.size() > 0
                && (bean.historyPaperList == null || bean.historyPaperList.size() == 0)) {
            if (fragment.adapter == null) {
                fragment.adapter = new HistoryAdapter(fragment.appContext,
                        list);
                fragment.listView.setAdapter(fragment.adapter);
            } else {
                fragment.adapter.replaceRecords(list);
            }
        } else {
            ToastUtils.show(fragment.appContext, "暂无答卷记录");
        }

        // Placed after all three branches, so loading is hidden whether records were shown or only
        // the toast.
        fragment.hideLoading();
    }

    @Override
    public void onFailure() {
        fragment.hideLoading();
        ToastUtils.show(fragment.appContext, "获取同步记录失败");
        fragment.listView.onRefreshComplete(false);
        fragment.reloadHistory();
    }
}
