/*
 * Timer task that posts tick message 1 to the register activity's timerHandler and then increments
 * elapsedSeconds, which the handler compares against countdownSeconds.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import java.util.TimerTask;

/**
 * 验证码计时器Task
 */
class CountdownTask extends TimerTask {
	final RegisterActivity activity;

	CountdownTask(RegisterActivity registerActivity) {
		this.activity = registerActivity;
	}

	@Override
	public void run() {
		activity.timerHandler.sendEmptyMessage(1);
		activity.elapsedSeconds++;
	}
}
