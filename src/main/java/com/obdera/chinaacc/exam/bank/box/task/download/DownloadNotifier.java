/*
 * Reports a part download's outcome from the download thread. Success and failure first record the
 * part's status in BoxCacheManager and then broadcast, while progress only broadcasts. Every
 * intent carries the status, major, subject and part type, and is limited to this app's package.
 */
package com.obdera.chinaacc.exam.bank.box.task.download;

import android.content.Context;
import android.content.Intent;

import com.obdera.chinaacc.exam.bank.box.cache.BoxCacheManager;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadStatus;
import com.obdera.frame.activity.BaseApplication;

/**
 * 下载任务向 DownLoadService 报告进度、完成和失败：记下该部分的状态，再以 BROADCAST_ACTION
 * 广播给服务的 AbstractDownloadServiceReceiver。type 为部分名（"chapter"、"zPaperflag" 等）。
 */
public class DownloadNotifier {

    private DownloadNotifier() {
    }

    /** count 为本页完成的数量（试卷每套按 100 计） */
    public static void notifyProgress(String majorId, String subjectId, String type, int count) {
        Intent intent = build(DownLoadService.STATUS_PROGRESS, majorId, subjectId, type);
        intent.putExtra(DownLoadService.EXTRA_COUNT, count);
        send(intent);
    }

    public static void notifySuccess(String majorId, String subjectId, String type) {
        // The status is stored before the broadcast, so a receiver that reads the cache already
        // sees SUCCESS.
        BoxCacheManager.getInstance().setTypeStatus(subjectId, type, DownloadStatus.SUCCESS);
        send(build(DownLoadService.STATUS_FINISHED, majorId, subjectId, type));
    }

    public static void notifyFailure(String majorId, String subjectId, String type) {
        BoxCacheManager.getInstance().setTypeStatus(subjectId, type, DownloadStatus.FAIL);
        send(build(DownLoadService.STATUS_FAILED, majorId, subjectId, type));
    }

    private static Intent build(int status, String majorId, String subjectId, String type) {
        Intent intent = new Intent(DownLoadService.BROADCAST_ACTION);
        intent.putExtra(DownLoadService.EXTRA_STATUS, status);
        intent.putExtra(DownLoadService.EXTRA_MAJOR_ID, majorId);
        intent.putExtra(DownLoadService.EXTRA_SUBJECT_ID, subjectId);
        intent.putExtra(DownLoadService.EXTRA_TYPE, type);
        return intent;
    }

    private static void send(Intent intent) {
        // BaseApplication.mContext must be set before any task reports.
        Context context = BaseApplication.mContext;
        // setPackage keeps the broadcast inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
