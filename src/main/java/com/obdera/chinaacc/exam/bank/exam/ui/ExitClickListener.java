/*
 * Click handler for the result screen's exit control; it only delegates to
 * AnswerResultActivity.showExitDialog.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.view.View;

/**
 * Tap opens the exit confirmation rather than closing the screen directly.
 */
class ExitClickListener implements View.OnClickListener {
  final AnswerResultActivity activity;

  ExitClickListener(AnswerResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.showExitDialog();
  }
}
