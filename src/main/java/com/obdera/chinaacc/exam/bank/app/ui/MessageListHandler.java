/*
 * Handles message 11, which faqManager.saveFaqs is asked to send after MessageResultListener saves
 * fetched FAQs. It reads cached FAQs, raises pageIndex to at least the number returned and reloads
 * the cached list into the activity.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.os.Handler;
import android.os.Message;

import com.obdera.chinaacc.exam.bank.faq.entity.FaqItem;

import java.util.ArrayList;

/**
 * 消息列表Handler
 */
class MessageListHandler extends Handler {

    final MessageListActivity activity;

    MessageListHandler(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        default:
            break;
        case 11:
            // The argument is built by adding to an int before joining a string, e.g. pageIndex 20
            // gives "30".
            ArrayList<FaqItem> list = activity.faqManager.getFaqs(activity.pageIndex + 10 + "");
            int pageIndex = activity.pageIndex;
            activity.pageIndex = Math.max(pageIndex, list.size());
            activity.loadCachedFaqs();
            break;
        }
        super.handleMessage(message);
    }
}
