/*
 * Share button handler on AnswerResultActivity: it shares at once and then flags shareIndex so
 * that a later handler message can share again.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
  final AnswerResultActivity activity;

  ShareClickListener(AnswerResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.share();
    // shareIndex 1 makes ResultHandler call share again when message 1 arrives.
    activity.shareIndex = 1;
  }
}
