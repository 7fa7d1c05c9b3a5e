package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TipsExamKeyListener implements DialogInterface.OnKeyListener {

    final TipsExamDialogFragment fragment;

    TipsExamKeyListener(TipsExamDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Releasing the back key only calls fragment.dismiss() and leaves the tip preference unchanged.
        // Returning false leaves the event unconsumed.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.dismiss();
        }
        return false;
    }

}
