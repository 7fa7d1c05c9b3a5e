package com.obdera.chinaacc.exam.bank.box.task;

import com.android.volley.Response;
import com.obdera.chinaacc.exam.bank.box.entity.HisAnswerBean;

class HistoryPaperResponseListener implements Response.Listener<String> {
    final HistoryPaperTask task;

    HistoryPaperResponseListener(HistoryPaperTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(String response) {
        HisAnswerBean bean = task.parseBean(response);
        // Codes taken by the retry check end here. Code 1 calls onSuccess before the save is
        // queued; other codes and a body that gives no bean give onFailure.
        if (bean == null || !task.handleRetryCode(bean.code + "")){
            if (task.callback != null && bean != null && bean.code == 1) {
                task.callback.onSuccess(bean);
                task.saveBean(bean);
            } else if (task.callback != null) {
                task.callback.onFailure();
            }
        }
    }
}
