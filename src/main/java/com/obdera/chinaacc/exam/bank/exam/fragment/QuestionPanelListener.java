/*
 * Shows a parent question when the small parent panel at the bottom of a question asks for it. It
 * adds the given ParentQuestionFragment into the question_root container through the host
 * activity's support fragment manager.
 */
package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.support.v4.app.FragmentTransaction;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.exam.view.ParentQuestionLittlePanel;

class QuestionPanelListener implements ParentQuestionLittlePanel.ParentPanelListener {
  
  final QuestionFragment fragment;
  
  QuestionPanelListener(QuestionFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void showParentQuestion(ParentQuestionFragment parentFragment) {
    FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
    // The parentQuestionFragment tag lets the added fragment be found again by that tag.
    transaction.add(R.id.question_root, parentFragment, "parentQuestionFragment");
    // Adding the transaction to the back stack means popping the back stack removes the parent
    // fragment again.
    transaction.addToBackStack(null);
    transaction.commit();
  }
  
}
