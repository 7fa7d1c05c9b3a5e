/*
 * When run, smoothly moves DoQuestionActivity's pager to the page fixed at construction, so the
 * page change can be posted to run later.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

class ScrollToQuestionTask implements Runnable {
    final DoQuestionActivity activity;
    final int position;

    ScrollToQuestionTask(DoQuestionActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.viewPager.setCurrentItem(this.position, true);
    }
}
