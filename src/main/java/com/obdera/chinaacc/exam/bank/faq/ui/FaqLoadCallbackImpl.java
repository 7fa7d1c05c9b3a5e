/*
 * Handles the result of a "my questions" list request.
 */
package com.obdera.chinaacc.exam.bank.faq.ui;

import android.os.Message;

import com.obdera.chinaacc.exam.bank.faq.callback.FaqCallback;
import com.obdera.chinaacc.exam.bank.faq.entity.FaqItem;
import com.obdera.chinaacc.exam.bank.faq.request.FaqListLoader;
import com.obdera.frame.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * "我的提问"列表请求的结果：收到的提问存入缓存，存完由 FaqMessageHandler 刷新列表。
 * 收到满一页（10 条）时还有下一页：lastFaqId 记下这一页最后一条的 id，打开加载更多；
 * 不满一页时清空 lastFaqId，关闭加载更多。
 */
class FaqLoadCallbackImpl implements FaqCallback {
    static final int PAGE_SIZE = 10;
    final FaqListActivity activity;

    FaqLoadCallbackImpl(FaqListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Message message) {
        // Runs first for every outcome, so the load-more spinner always stops, even on error.
        activity.listView.stopLoadMore();
        switch (message.what) {
            case 0:
                List<FaqItem> questions = (List<FaqItem>) message.getData().getSerializable(FaqListLoader.KEY_MY_QUESTIONS);
                // A missing list is treated as empty: hasMore becomes false, and the empty list is
                // still saved so the handler refreshes the list.
                if (questions == null) {
                    questions = new ArrayList<FaqItem>();
                }
                // Ten items give hasMore true, and lastFaqId becomes the tenth item's id. Seven
                // items give false and "".
                boolean hasMore = questions.size() >= PAGE_SIZE;
                activity.lastFaqId = hasMore ? questions.get(questions.size() - 1).getFaqId() : "";
                activity.listView.setPullLoadEnable(hasMore);
                // The list refresh happens later, when the store posts MSG_SAVED to
                // activity.handler.
                activity.questionStore.saveFaqs(questions, activity.handler, FaqMessageHandler.MSG_SAVED);
                break;
            // Nothing is saved here, so no MSG_SAVED follows and the shown list is not reloaded.
            case -1:
                // 没有（更多）提问
                activity.lastFaqId = "";
                activity.listView.setPullLoadEnable(false);
                break;
            default:
                // Leaves lastFaqId and load-more state as they were, so the same page can be
                // requested again.
                ToastUtils.showToast(activity.context, "网络异常 请稍后重试");
                break;
        }
    }
}
