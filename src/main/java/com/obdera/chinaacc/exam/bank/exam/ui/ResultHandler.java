/*
 * On message what 1, closes the answer result screen's progress dialog and, when shareIndex is 1,
 * starts the share. Every other message is ignored.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
  final AnswerResultActivity activity;

  ResultHandler(AnswerResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        activity.dismissProgressDialog();
        if (activity.shareIndex == 1) {
          activity.share();
        }
        break;
      default:
        break;
    }
  }
}
