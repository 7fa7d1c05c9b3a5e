/*
 * Closes the parent-question panel when the view it is set on is clicked, by calling the
 * fragment's closeFragment.
 */
package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.view.View;

class ParentQuestionClickListener implements View.OnClickListener {
  
  final ParentQuestionFragment fragment;
  
  ParentQuestionClickListener(ParentQuestionFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View v) {
    fragment.closeFragment();
  }
  
}
