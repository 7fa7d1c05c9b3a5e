/*
 * Reacts to the store's save notice by recomputing pageIndex and redrawing.
 */
package com.obdera.chinaacc.exam.bank.faq.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 提问存入缓存后刷新"我的提问"：显示的条数最多增加一页（加载更多时），再从缓存重读列表。
 */
class FaqMessageHandler extends Handler {
    static final int MSG_SAVED = 12;
    final FaqListActivity activity;

    FaqMessageHandler(FaqListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_SAVED) {
            // Asks the store with pageIndex plus 10. With pageIndex 10 and 17 cached items,
            // pageIndex becomes 17; if only 8 come back, max keeps it at 10.
            int cached = activity.questionStore.getFaqs(String.valueOf(activity.pageIndex + FaqLoadCallbackImpl.PAGE_SIZE)).size();
            activity.pageIndex = Math.max(activity.pageIndex, cached);
            activity.updateList();
        }
    }
}
