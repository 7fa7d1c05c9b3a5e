package com.obdera.chinaacc.exam.bank.exam.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
  final AnswerResultActivity activity;

  RetryClickListener(AnswerResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.share();
    // shareIndex 1 makes ResultHandler call share again when message 1 arrives.
    activity.shareIndex = 1;
  }
}
