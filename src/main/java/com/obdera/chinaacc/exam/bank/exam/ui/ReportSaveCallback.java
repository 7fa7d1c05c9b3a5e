/*
 * MessageCallback for AnswerResultActivity whose onMessage is empty, so any message delivered
 * through it is dropped.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.os.Message;

import com.obdera.chinaacc.exam.bank.exam.callback.MessageCallback;


/**
 * Message listener for AnswerResultActivity. Handling a message changes no state.
 */
class ReportSaveCallback implements MessageCallback {
  final AnswerResultActivity activity;

  ReportSaveCallback(AnswerResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onMessage(Message msg) {
  }
}
