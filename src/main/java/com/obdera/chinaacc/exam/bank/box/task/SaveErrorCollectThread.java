/*
 * Runs ErrorCollectTask.saveRecords on its own thread. Since saveRecords is synchronized on the
 * task, threads started for one task write in turn.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import com.obdera.chinaacc.exam.bank.box.entity.Collect_ErrorInfo;

class SaveErrorCollectThread extends Thread {
    final ErrorCollectTask task;
    final String json;
    final Collect_ErrorInfo info;

    SaveErrorCollectThread(ErrorCollectTask task, String json, Collect_ErrorInfo info) {
        this.task = task;
        this.json = json;
        this.info = info;
    }

    @Override
    public void run() {
        task.saveRecords(json, info);
    }
}
