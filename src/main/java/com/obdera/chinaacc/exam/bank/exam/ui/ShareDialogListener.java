/*
 * Receives the share dialog's dismiss callback for the answer result screen and takes no action on
 * it.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import com.obdera.chinaacc.exam.bank.exam.fragment.ExamShareDialogFragment;

class ShareDialogListener implements ExamShareDialogFragment.ShareDismissListener {
  final AnswerResultActivity activity;

  ShareDialogListener(AnswerResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismissed() {
  }
}
