package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.view.View;

/**
 * Forwards submit clicks to the fragment's callback, which must be set.
 */
class AnswerCardSubmitListener implements View.OnClickListener {
  
  final AnswerCardFragment fragment;
  
  AnswerCardSubmitListener(AnswerCardFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View v) {
    fragment.callback.onEmpty();
  }
  
}
