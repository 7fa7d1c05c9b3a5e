/*
 * Reports a released back key on the start-exam dialog to the fragment's callback as onCloseExam.
 * It returns false, so the dialog still handles the key, and it does not dismiss the dialog
 * itself.
 */
package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class StartExamKeyListener implements DialogInterface.OnKeyListener {
  
  final StartExamDialogFragment fragment;
  
  StartExamKeyListener(StartExamDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
      fragment.callback.onCloseExam();
    }
    return false;
  }

}
