/*
 * Main-thread Handler that takes DoQuestionActivity on from question loading to its next step,
 * chosen by msg.what.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 题目加载完后的两种走法：1 开始做题（试卷先弹开始对话框），2 试卷有上次保存的进度，问继续还是重新开始。
 */
class DoQuestionHandler extends Handler {
    final DoQuestionActivity activity;

    DoQuestionHandler(DoQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after finish() has begun are ignored, so nothing starts on a
        // closing screen.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 1:
                // Only this path clears loading; case 2 leaves it for the dialog flow.
                activity.loading = false;
                activity.startExam();
                break;
            case 2:
                // The questions field is read when the message is handled, not when it is sent.
                activity.showHistoryDialog(activity.questions);
                break;
            default:
                break;
        }
    }
}
