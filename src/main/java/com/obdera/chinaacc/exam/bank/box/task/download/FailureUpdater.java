/*
 * Ends a subject's download after any task fails: it broadcasts the failure, marks the subject
 * FAIL, finishes the task queue and opens the gate so DownLoadService's worker leaves its final
 * wait.
 */
package com.obdera.chinaacc.exam.bank.box.task.download;

import com.obdera.chinaacc.exam.bank.box.cache.BoxCacheManager;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadStatus;

class FailureUpdater implements Runnable {

    final String majorId;
    final String subjectId;
    final DownloadReceiver receiver;

    FailureUpdater(DownloadReceiver receiver, String majorId,
                   String subjectId) {
        this.receiver = receiver;
        this.majorId = majorId;
        this.subjectId = subjectId;
    }

    @Override
    public void run() {
        // Skipped until the service's onCreate has set taskQueue.
        if (receiver.service.taskQueue != null) {
            receiver.service.broadcastFailed(majorId, subjectId);
            BoxCacheManager.getInstance().setSubjectStatus(subjectId,
                    DownloadStatus.FAIL);
            // 关闭队列结束下载
            receiver.service.taskQueue.finish();
                // 继续执行IntentService中的其他任务
                DownLoadService.gate.open();
        }
    }
}
