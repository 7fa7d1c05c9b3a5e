package com.obdera.chinaacc.exam.bank.exam.ui;

class HideViewAnimatorListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
  final AnswerResultActivity activity;

  HideViewAnimatorListener(AnswerResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
    super.onAnimationEnd(animation);
    // 8 is View.GONE, so saveErrorView also stops taking layout space.
    activity.saveErrorView.setVisibility(8);
  }
}
