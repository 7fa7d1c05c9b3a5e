/*
 * Copies the pager's selected page into FaqGridImageZoomActivity.currentPosition. The two scroll
 * callbacks are required by the interface and do nothing.
 */
package com.obdera.chinaacc.exam.bank.faq.ui;

import android.support.v4.view.ViewPager;

/**
 * 记下提问图片放大界面当前显示的是第几张（删除用）
 */
class GridPageChangeListener implements ViewPager.OnPageChangeListener {
    final FaqGridImageZoomActivity activity;

    GridPageChangeListener(FaqGridImageZoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
