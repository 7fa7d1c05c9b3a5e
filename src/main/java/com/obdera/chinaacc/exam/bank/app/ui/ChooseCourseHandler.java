/*
 * Moves the activity's banner pager to activity.bannerIndex whenever any message arrives, whatever
 * its what value. This lets a sender on another thread change the page on this handler's thread.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.os.Handler;
import android.os.Message;

class ChooseCourseHandler extends Handler {

    final ChooseCourseActivity activity;

    ChooseCourseHandler(ChooseCourseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.bannerPager.setCurrentItem(activity.bannerIndex);
    }

}
