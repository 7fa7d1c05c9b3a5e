package com.obdera.chinaacc.exam.bank.exam.ui;

import android.support.v4.view.ViewPager;

/**
 * 题目切换监听
 */
class DoQuestionPageChangeListener implements ViewPager.OnPageChangeListener {
    final DoQuestionActivity activity;

    DoQuestionPageChangeListener(DoQuestionActivity activity) {
        this.activity = activity;
    }

    /**
     * Only page selection matters; both scroll callbacks are left empty. The new index goes
     * straight to updateQuestionBar.
     */
    @Override
    public void onPageSelected(int position) {
        activity.updateQuestionBar(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
