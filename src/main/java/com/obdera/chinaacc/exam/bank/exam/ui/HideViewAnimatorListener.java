/*
 * Sets the save error view on the answer result screen to GONE when an animation ends, so it takes
 * no layout space afterwards.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.view.View;

class HideViewAnimatorListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
  final AnswerResultActivity activity;

  HideViewAnimatorListener(AnswerResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
    super.onAnimationEnd(animation);
    activity.saveErrorView.setVisibility(View.GONE);
  }
}
