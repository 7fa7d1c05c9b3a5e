/*
 * Handles the answer card fragment's callbacks for DoQuestionActivity. Picking a card moves the
 * pager and hides the card, closing hides it with a slide animation, and submitting passes the
 * formatted current time to submitExam.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.support.v4.app.FragmentTransaction;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.exam.fragment.AnswerCardFragment;

import java.util.Date;

class AnswerCardListener implements AnswerCardFragment.AnswerCardCallback {
  final DoQuestionActivity activity;

  AnswerCardListener(DoQuestionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCardSelected(int position) {
    // The adapter is told which question is selected first, then asked for that card position's
    // page index, because card positions and pager pages are mapped by the adapter.
    activity.pagerAdapter.selectQuestion(position);
    activity.viewPager.setCurrentItem(activity.pagerAdapter.getPageIndex(position));
    // Reuses onClose to close the answer card after a selection.
    onClose();
  }

  @Override
  public void onClose() {
    // The flag is cleared before the hide so the activity no longer treats the card as an open
    // dialog.
    activity.isDialogShowing = false;
    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
    transaction.hide(activity.answerCardFragment);
    transaction.commit();
  }

  @Override
  public void onSubmit() {
    String time = DateUtil.formatDate(new Date());
    activity.submitExam(time);
  }
}
