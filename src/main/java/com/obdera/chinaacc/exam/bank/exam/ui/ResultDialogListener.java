package com.obdera.chinaacc.exam.bank.exam.ui;

import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.chinaacc.exam.bank.exam.fragment.ExamBaseDialogFragment;

class ResultDialogListener implements ExamBaseDialogFragment.DialogActionListener {
  final AnswerResultActivity activity;

  ResultDialogListener(AnswerResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onRightClick() {
  }

  @Override
  public void onLeftClick() {
    // All downloads are stopped before the result screen closes. Right tap and dismiss leave the
    // screen open.
    DownloadManager.getInstance().stopAll();
    activity.finish();
  }

  @Override
  public void onDismissed() {
  }
}
