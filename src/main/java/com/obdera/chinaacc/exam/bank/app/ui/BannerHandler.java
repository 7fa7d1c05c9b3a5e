/*
 * Handler that moves the banner's ViewPager to banner.currentIndex on any message; message
 * contents are ignored, so the sender must set currentIndex first.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 广告条Handler
 */
class BannerHandler extends Handler {

    final AdvertisementBanner banner;

    BannerHandler(AdvertisementBanner banner) {
        this.banner = banner;
    }

    @Override
    public void handleMessage(Message message) {
        banner.viewPager.setCurrentItem(banner.currentIndex);
    }
}
