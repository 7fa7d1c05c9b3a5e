/*
 * Forwards a tap on an answer-card grid item to the fragment's callback as onCardSelected with the
 * same position, so the callback must be set before any tap.
 */
package com.obdera.chinaacc.exam.bank.exam.fragment;

import com.obdera.chinaacc.exam.bank.exam.adapter.AnswerCardAdapter;

class AnswerCardGridListener implements AnswerCardAdapter.AnswerCardItemListener {
  
  final AnswerCardFragment fragment;
  
  AnswerCardGridListener(AnswerCardFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onItemClick(int position) {
    fragment.callback.onCardSelected(position);
  }
  
}
