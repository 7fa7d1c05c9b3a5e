/*
 * Passes a subject's download progress, completion and failure to the download screen under its
 * own action. It has the same shape as the service receiver, but progress is a float and
 * completion carries no part type.
 */
package com.obdera.chinaacc.exam.bank.box.task.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 接收 DownLoadService 发给下载页的广播（"com.obdera.chinaacc.exam.bank.downactivity"）：
 * 科目的下载进度（百分比）、完成和失败。subjectId 为科目 id。
 */
public abstract class AbstractReceiver extends BroadcastReceiver {

    /**
     * The sender and this receiver share this action string, and both sides must use exactly this
     * value.
     */
    public static final String ACTION = "com.obdera.chinaacc.exam.bank.downactivity";

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ACTION));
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
                // getFloatExtra returns 0f when the extra was stored as another type, such as an
                // int, so the sender must put a float under this key.
                onProgress(majorId, subjectId, intent.getFloatExtra(DownLoadService.EXTRA_COUNT, 0f));
                break;
            case DownLoadService.STATUS_FINISHED:
                onComplete(majorId, subjectId);
                break;
            case DownLoadService.STATUS_FAILED:
                onError(majorId, subjectId);
                break;
            default:
                break;
        }
    }

    public abstract void onProgress(String majorId, String subjectId, float progress);

    public abstract void onComplete(String majorId, String subjectId);

    public abstract void onError(String majorId, String subjectId);
}
