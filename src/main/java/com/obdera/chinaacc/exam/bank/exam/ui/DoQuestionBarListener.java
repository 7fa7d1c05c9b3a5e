/*
 * Turns taps on the question screen's top bar into actions on the owning DoQuestionActivity. It
 * reads and writes the activity's package-visible fields directly, including loading,
 * moreMenuPopup, pagerAdapter, viewPager, doQuestionType, mode, finished, submitDialog and
 * longPauseDialog. Some handlers pass straight to one activity method. Others first check that
 * state, or build a popup or an Intent themselves.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.content.Intent;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.app.utils.DisplayUtils;
import com.obdera.chinaacc.exam.bank.exam.fragment.MoreMenuPopup;
import com.obdera.chinaacc.exam.bank.exam.fragment.QuestionFragment;
import com.obdera.chinaacc.exam.bank.exam.view.DoQuestionBar;

import java.util.Date;

/**
 * Bar事件监听
 */
class DoQuestionBarListener implements DoQuestionBar.DoQuestionBarCallback {

    final DoQuestionActivity activity;

    DoQuestionBarListener(DoQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.exitDoQuestion();
    }

    @Override
    public void onAnswerCardClick(boolean doMode) {
        // true enters do-question mode and passes the current time as formatted by DateUtil; false
        // enters analysis mode.
        if (doMode) {
            // 做题模式
            activity.switchToDoQuestionMode(DateUtil.formatDateTime(new Date()));
        } else {
            // 解析模式
            activity.switchToAnalysisMode();
        }
    }

    @Override
    public void onMoreClick() {
        // While activity.loading is true, which DoQuestionLoaderCallbacks sets when a load starts,
        // the tap does nothing. Each tap builds a new popup and stores it in
        // activity.moreMenuPopup, so DoQuestionTextSizeListener can later dismiss it.
        if (!activity.loading) {
            activity.moreMenuPopup = new MoreMenuPopup(activity.context);
            activity.moreMenuPopup.setOnMenuActionListener(activity.moreMenuCallback);
            int screenWidth = DisplayUtils.getScreenSize(activity.context)[0];
            int popupWidth = activity.moreMenuPopup.getWidth();
            // The x offset centres the popup under the bar and then shifts it 20 px left. For
            // example, a 1080 px screen and a 600 px popup give (1080 - 600) / 2 - 20 = 220.
            activity.moreMenuPopup.showAsDropDown(activity.doQuestionBar, (screenWidth - popupWidth) / 2 - 20, 0);
            activity.moreMenuPopup.update();
        }
    }

    @Override
    public void onCloseClick() {
        // When showExitConfirm returns false the activity finishes at once; when it returns true
        // the activity stays open.
        if (!activity.showExitConfirm()) {
            activity.finish();
        }
    }

    @Override
    public void onSubmitClick() {
        activity.submitPaper();
    }

    @Override
    public void onAnalysisClick() {
        // The notes panel opens in "poinit_do_question_mode", or on any page whose analysis is not
        // yet shown. The cast requires the current page's fragment to be a QuestionFragment.
        if (activity.doQuestionType.equals("poinit_do_question_mode")
                || !activity.pagerAdapter.isAnalysisShown(activity.viewPager.getCurrentItem())) {
            QuestionFragment fragment = (QuestionFragment) activity.pagerAdapter.getFragment(activity.viewPager.getCurrentItem());
            fragment.showNotesPanel();
        }
    }

    @Override
    public void onMistakeClick() {
        Intent intent = new Intent(activity.context,
                QuestionErrorRecordActivity.class);
        // The extra "questionId" carries the id of the question on the page currently shown.
        intent.putExtra("questionId", activity.pagerAdapter.getQuestionId(activity.viewPager.getCurrentItem()));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onClockClick(long clockTime) {
        // 是否需要计时
        if (!activity.mode.equals("show_question_mode") && activity.longPauseDialog == null) {
            if (!activity.finished && activity.submitDialog == null) {
                activity.handleClockClick(clockTime);
            }
        }
    }
}
