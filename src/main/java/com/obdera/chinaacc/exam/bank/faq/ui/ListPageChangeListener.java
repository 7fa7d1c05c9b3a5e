/*
 * Records which page of the read-only zoom pager is showing by copying each newly selected index
 * into the activity's currentPosition field; scroll progress and scroll-state changes are ignored.
 */
package com.obdera.chinaacc.exam.bank.faq.ui;

import android.support.v4.view.ViewPager;

/**
 * 记下只读放大界面当前显示的是第几张
 */
class ListPageChangeListener implements ViewPager.OnPageChangeListener {
    final FaqListImageZoomActivity activity;

    ListPageChangeListener(FaqListImageZoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs once per settled page change, so currentPosition always holds the index of the last
        // page the pager selected.
        activity.currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
