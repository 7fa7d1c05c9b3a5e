/*
 * Watches keys on an ExamBaseDialogFragment's dialog and tells the fragment's listener onDismissed
 * when the back key is released; key-down and other keys are ignored.
 */
package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ExamBaseKeyListener implements DialogInterface.OnKeyListener {

    final ExamBaseDialogFragment fragment;

    ExamBaseKeyListener(ExamBaseDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.listener.onDismissed();
        }
        // Returning false leaves the event unconsumed, so the dialog's own back handling still
        // receives it after the listener is told.
        return false;
    }
}
