package com.obdera.chinaacc.exam.bank.exam.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Any message, whatever its what value, hides the second loading indicator.
 */
class AnswerResultHandler extends Handler {
  final AnswerResultActivity activity;

  AnswerResultHandler(AnswerResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    activity.hideLoading2();
  }
}
