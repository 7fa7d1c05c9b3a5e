/*
 * Runs on its own thread, so the local-database read stays off the caller's thread. It checks
 * connectivity, picks a state query and action string from actionCode, reads the pending question
 * ids, and posts one ErrorCollectTask to the main looper. Start it with start(); like any Thread,
 * an instance starts only once.
 */
package com.obdera.chinaacc.exam.bank.exam.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.exam.data.ExamDataManager;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetworkUtils;

import java.util.ArrayList;

/**
 * 把只存在本地（"offline"）的做题数据交给服务器。actionCode 与 ErrorCollectTask 的结果码相同：
 * SAVE_ERROR_CODE 上传错题，COLLECT_CODE 上传收藏，CANCEL_CODE 上传取消收藏。
 * 读库在本线程，请求交给主线程的 ErrorCollectTask；服务器接收后由它改本地状态。
 */
public class OfflineUploadTask extends Thread {

    private final Context context;
    private final int actionCode;

    public OfflineUploadTask(Context context, int actionCode) {
        this.context = context;
        this.actionCode = actionCode;
    }

    @Override
    public void run() {
        // With no connection it returns quietly; the rows keep their state, so a later run picks
        // them up again.
        if (!NetworkUtils.isConnected(context)) {
            return;
        }
        // The value used as userId for the queries comes from PageExtra.getCourseId().
        String userId = PageExtra.getCourseId();
        ArrayList<String> items;
        String actionType;
        if (actionCode == ErrorCollectTask.SAVE_ERROR_CODE) {
            items = ExamDataManager.getInstance().getErrorsByState(userId, ExamDataManager.STATE_OFFLINE);
            actionType = ErrorCollectTask.SAVE_ERROR_ACTION;
        } else if (actionCode == ErrorCollectTask.COLLECT_CODE) {
            items = ExamDataManager.getInstance().getCollectsByState(userId, ExamDataManager.STATE_OFFLINE);
            actionType = ErrorCollectTask.COLLECT_QUESTION_ACTION;
        } else if (actionCode == ErrorCollectTask.CANCEL_CODE) {
            // Cancellations are read by STATE_CANCEL, not STATE_OFFLINE, so only the uncollects
            // not yet sent go up.
            items = ExamDataManager.getInstance().getCollectsByState(userId, ExamDataManager.STATE_CANCEL);
            actionType = ErrorCollectTask.CANCEL_COLLECT_ACTION;
        } else {
            // An actionCode outside the three known codes does nothing.
            return;
        }
        // An empty result sends no request at all.
        if (items.isEmpty()) {
            return;
        }
        final ErrorCollectTask task = new ErrorCollectTask(context, AppPreferences.getInstance().getCourseId(),
                items, null, actionType, true);
        // AsyncRequest.execute 在非主线程上会一直 Looper.loop()，所以放到主线程执行
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.execute(BaseApplication.getInstance().getRequestQueue());
            }
        });
    }
}
