/*
 * Single-method callback that returns a request's outcome packed into an android.os.Message.
 */
package com.obdera.chinaacc.exam.bank.faq.callback;

import android.os.Message;

/**
 * 问答请求的结果回调：what 为结果码，arg1/data/obj 为结果数据
 */
public interface FaqCallback {

    void onResult(Message message);
}
