/*
 * Runs after any one download type finishes and acts only when isSubjectDone reports the whole
 * subject done. It then broadcasts completion, records the subject's "updateTime" preference,
 * marks it SUCCESS, calls finishSubject and resetSubject in that order, and opens the gate so the
 * service worker moves on to the next intent.
 */
package com.obdera.chinaacc.exam.bank.box.task.download;

import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.box.cache.BoxCacheManager;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadStatus;

class SuccessUpdater implements Runnable {
    final DownloadReceiver receiver;
    final String subjectId;
    final String majorId;

    SuccessUpdater(DownloadReceiver receiver, String subjectId,
                   String majorId) {
        this.receiver = receiver;
        this.subjectId = subjectId;
        this.majorId = majorId;
    }

    @Override
    public void run() {
        // While other types are unfinished nothing happens; a later completion repeats the check.
        if (receiver.service.isSubjectDone(subjectId)) {
            receiver.service.broadcastFinished(majorId, subjectId);
            AppPreferences.getInstance().putString("updateTime" + subjectId, DateUtil.getCurrentTime());
            BoxCacheManager.getInstance().setSubjectStatus(subjectId,
                    DownloadStatus.SUCCESS);
            BoxCacheManager.getInstance().finishSubject(subjectId);
            receiver.service.resetSubject(subjectId);
                // 继续执行IntentService中的其他任务
                DownLoadService.gate.open();

        }
    }
}
