/*
 * Ends the loading state of the learn report screen whichever way the report task finishes:
 * success shows the report, failure shows a short toast.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import com.obdera.chinaacc.exam.bank.box.entity.LearnReportInfo;
import com.obdera.chinaacc.exam.bank.box.task.LearnReportTask;
import com.obdera.frame.widget.ToastUtils;

class LearnReportCallback implements LearnReportTask.ReportCallback {
    final LearnReportActivity activity;

    LearnReportCallback(LearnReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LearnReportInfo info) {
        this.activity.showReport(info);
        this.activity.hideLoading();
    }

    @Override
    public void onFailure() {
        // The loading view is hidden on failure too, so the screen is not left blocked behind it.
        ToastUtils.show(this.activity.context, "同步失败");
        this.activity.hideLoading();
    }
}
