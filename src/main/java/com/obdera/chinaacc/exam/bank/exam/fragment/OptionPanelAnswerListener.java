/*
 * Receives an answer picked in a question's OptionPanel. It stores the answer on the fragment's
 * Question, then passes question.getId(), the answer and the forcePass flag on to the fragment's
 * callback.
 */
package com.obdera.chinaacc.exam.bank.exam.fragment;

import com.obdera.chinaacc.exam.bank.exam.view.OptionPanel;

class OptionPanelAnswerListener implements OptionPanel.OptionPanelListener {
  
  final QuestionFragment fragment;
  
  OptionPanelAnswerListener(QuestionFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onAnswerSelected(String answer, boolean forcePass) {
    fragment.question.setUserAnswer(answer);
    fragment.callback.onAnswerChanged(fragment.question.getId(), answer, forcePass);
  }
  
}
