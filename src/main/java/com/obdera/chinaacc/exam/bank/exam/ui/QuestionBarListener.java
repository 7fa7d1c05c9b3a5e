/*
 * Handles the current-question bar for DoQuestionActivity. An ask tap builds a TopicQuestion from
 * the question on the pager's current page, using the subject and major ids from PageExtra, and
 * starts FaqAskActivity with it. Collect taps are passed straight through.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.content.Intent;

import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.exam.entity.Question;
import com.obdera.chinaacc.exam.bank.exam.view.CurrentQuestionBar;
import com.obdera.chinaacc.exam.bank.faq.entity.TopicQuestion;
import com.obdera.chinaacc.exam.bank.faq.ui.FaqAskActivity;

/**
 * Forwards collect taps on the current-question bar to DoQuestionActivity.toggleCollect, and ask
 * taps to FaqAskActivity with the current question as its TopicQuestion.
 */
class QuestionBarListener implements CurrentQuestionBar.CurrentQuestionBarCallback {
    final DoQuestionActivity activity;

    QuestionBarListener(DoQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCollectClick() {
        activity.toggleCollect();
    }

    @Override
    public void onAskClick() {
        // The pager's current item index is used, so the question sent is the one on screen at the
        // time of the tap.
        Question question = activity.pagerAdapter.getQuestion(activity.viewPager.getCurrentItem());
        TopicQuestion topic = new TopicQuestion();
        // 题干提问不属于版块（版块提问的 boardID 为 "1"）；节点是题目的第一个知识点
        topic.setCategoryId(PageExtra.getSubjectId());
        topic.setMajorId(PageExtra.getMajorId());
        topic.setBoardId("0");
        topic.setTopicId(question.getId());
        topic.setQuestionNum(question.getNumber());
        // Asks made from here are always marked as non-voice.
        topic.setIsVoice("0");
        // A question with a null or empty points list sends an empty node number instead of
        // failing.
        topic.setNodeNum(question.getPoints() == null || question.getPoints().isEmpty() ? ""
                : question.getPoints().get(0).getPointId());
        Intent intent = new Intent(activity, FaqAskActivity.class);
        intent.putExtra(FaqAskActivity.EXTRA_TOPIC, topic);
        activity.startActivity(intent);
    }
}
