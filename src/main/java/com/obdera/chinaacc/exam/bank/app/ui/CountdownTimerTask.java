/*
 * Countdown tick for the send-code button. Each run posts message 1 to the activity's handler and
 * then increments elapsedSeconds, which that handler compares with totalSeconds.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {

    final FindPasswordActivity activity;

    CountdownTimerTask(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(1);
        activity.elapsedSeconds++;
    }
    
}
