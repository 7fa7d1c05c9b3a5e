/*
 * Turns download events into work on the DownloadManager executor: progress goes to
 * ProgressUpdater, failure to FailureUpdater, and completion of any one type to SuccessUpdater.
 */
package com.obdera.chinaacc.exam.bank.box.task.download;

/**
 * 此类用来监听下载线程的广播,并在下载成功/失败/更新时作出响应动作
 * 
 *
 */

class DownloadReceiver extends AbstractDownloadServiceReceiver {
    final DownLoadService service;

    DownloadReceiver(DownLoadService service) {
        this.service = service;
    }

    @Override
    public void onProgress(String majorId, String subjectId, int count) {
        // Each event runs on the DownloadManager executor, not on the receiver's thread.
        DownloadManager.getExecutor().execute(new ProgressUpdater(this, subjectId, count,
                majorId));
    }

    @Override
    public void onFailure(String majorId, String subjectId) {

        // Reset at once, before the failure work runs on the executor.
        DownLoadService.progress=0;

        DownloadManager.getExecutor().execute(new FailureUpdater(this, majorId, subjectId));
    }

    /**
     * type is not passed on; SuccessUpdater checks every type of the subject.
     */
    @Override
    public void onComplete(String majorId, String subjectId, String type) {
        // 在线程池中检查科目是否完成, 完成后打开IntentService上的gate
        DownloadManager.getExecutor().execute(new SuccessUpdater(this, subjectId, majorId));
    }
}
