package com.obdera.chinaacc.exam.bank.exam.ui;

import android.os.Message;


/**
 * Message listener for AnswerResultActivity. Handling a message changes no state.
 */
class MessageCallback implements com.obdera.chinaacc.exam.bank.exam.callback.MessageCallback {
  final AnswerResultActivity activity;

  MessageCallback(AnswerResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onMessage(Message msg) {
  }
}
