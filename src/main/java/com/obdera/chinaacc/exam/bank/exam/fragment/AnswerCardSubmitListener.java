package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.view.View;

/**
 * Forwards commit clicks to the callback's onSubmit, which submits the paper; it must be set.
 */
class AnswerCardSubmitListener implements View.OnClickListener {
  
  final AnswerCardFragment fragment;
  
  AnswerCardSubmitListener(AnswerCardFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View v) {
    fragment.callback.onSubmit();
  }
  
}
