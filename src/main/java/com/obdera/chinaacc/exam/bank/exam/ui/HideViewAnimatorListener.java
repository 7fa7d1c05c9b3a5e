package com.obdera.chinaacc.exam.bank.exam.ui;

class HideViewAnimatorListener extends com.a.a.c {
  final AnswerResultActivity activity;

  HideViewAnimatorListener(AnswerResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void a(com.a.a.a_2 animation) {
    super.a(animation);
    // 8 is View.GONE, so saveErrorView also stops taking layout space.
    activity.saveErrorView.setVisibility(8);
  }
}
