package com.obdera.chinaacc.exam.bank.exam.callback;

import android.os.Message;

/**
 * 请求结果的回调：结果放在 Message 里（what 为结果码）。
 */
public interface MessageCallback {
	void onMessage(Message msg);
}
