/*
 * Receives the download tasks' status broadcasts and passes them to abstract hooks, keyed by major
 * and subject. Every intent carries a status. A progress intent also carries an int count, a
 * completion intent carries the part type string, and a failure intent carries nothing more.
 * Subclasses register on a Context and must unregister on the same one.
 */
package com.obdera.chinaacc.exam.bank.box.task.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 接收 DownloadNotifier 的广播（DownLoadService.BROADCAST_ACTION），按状态分给子类。
 */
public abstract class AbstractDownloadServiceReceiver extends BroadcastReceiver {

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(DownLoadService.BROADCAST_ACTION));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String majorId = intent.getStringExtra(DownLoadService.EXTRA_MAJOR_ID);
        String subjectId = intent.getStringExtra(DownLoadService.EXTRA_SUBJECT_ID);
        switch (intent.getIntExtra(DownLoadService.EXTRA_STATUS, 0)) {
            case DownLoadService.STATUS_PROGRESS:
                // The count is read as an int to match the int extra that DownloadNotifier puts.
                // It defaults to 0.
                onProgress(majorId, subjectId, intent.getIntExtra(DownLoadService.EXTRA_COUNT, 0));
                break;
            case DownLoadService.STATUS_FINISHED:
                // type is the part name, such as point or question, so the subclass can tell which
                // part of the subject finished.
                onComplete(majorId, subjectId, intent.getStringExtra(DownLoadService.EXTRA_TYPE));
                break;
            case DownLoadService.STATUS_FAILED:
                onFailure(majorId, subjectId);
                break;
            default:
                break;
        }
    }

    public abstract void onProgress(String majorId, String subjectId, int count);

    public abstract void onFailure(String majorId, String subjectId);

    public abstract void onComplete(String majorId, String subjectId, String type);
}
