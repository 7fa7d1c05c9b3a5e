package com.obdera.chinaacc.exam.bank.exam.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Any message, whatever its what value, ends the result screen's loading state.
 */
class AnswerResultHandler extends Handler {
  final AnswerResultActivity activity;

  AnswerResultHandler(AnswerResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    activity.hideResultLoading();
  }
}
