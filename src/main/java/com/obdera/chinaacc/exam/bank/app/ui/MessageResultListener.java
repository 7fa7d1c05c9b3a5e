/*
 * Handles results of FAQ list requests for MessageListActivity. Codes 1 and -2 show a network
 * error toast. Code 0 carries a Bundle, and arg1 selects which lists to read from it. Fetched
 * lists are saved through faqManager with the activity's handler and code 11, and
 * MessageListHandler then reloads the screen. A page shorter than 10 items turns off
 * pull-to-load-more and records the user id of its last item.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.obdera.chinaacc.exam.bank.faq.entity.FaqItem;
import com.obdera.chinaacc.exam.bank.faq.callback.FaqCallback;

import java.util.List;

/**
 * 消息返回监听
 */
class MessageResultListener implements FaqCallback {

    final MessageListActivity activity;

    MessageResultListener(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Message message) {
        switch (message.what) {
        default:
            break;
        case 1:
        case -2:
            Toast.makeText(activity.context, "网络异常 提交失败 请稍后重试 ", Toast.LENGTH_SHORT).show();
            break;
        case 0:
            Bundle bundle = message.getData();
            switch (message.arg1) {
            default:
                break;
            case 1:
                // Both lists arrive as serialized Bundle extras under the keys "myque" and
                // "noanswer".
                List<FaqItem> faqItems = (List<FaqItem>) bundle.getSerializable("myque");
                List<FaqItem> items = (List<FaqItem>) bundle.getSerializable("noanswer");
                // Ten is the page length: a full page keeps load-more on, while e.g. 7 items turn
                // it off and take userId from the item at index 6.
                if (faqItems.size() < 10) {
                    activity.listView.setPullLoadEnable(false);
                    if (faqItems.size() > 0) {
                        activity.userId = faqItems.get(faqItems.size() - 1).getUserId();
                    }
                } else {
                    activity.listView.setPullLoadEnable(true);
                }
                // The unanswered items are appended only after the size check, so they do not
                // count toward the page length.
                faqItems.addAll(items);
                activity.faqManager.saveFaqs(faqItems, activity.handler, 11);
                break;

            case 2:
                List<FaqItem> myQuestions = (List<FaqItem>) bundle.getSerializable("myque");
                // With arg1 2, only the user's questions are read, under the same paging rule.
                if (myQuestions.size() < 10) {
                    activity.listView.setPullLoadEnable(false);
                    if (myQuestions.size() > 0) {
                        activity.userId = myQuestions.get(myQuestions.size() - 1).getUserId();
                    }
                } else {
                    activity.listView.setPullLoadEnable(true);
                }
                activity.faqManager.saveFaqs(myQuestions, activity.handler, 11);
                break;
            case 3:
                List<FaqItem> unanswered = (List<FaqItem>) bundle.getSerializable("noanswer");
                break;

            }
            break;
        }
    }
}
