package com.obdera.chinaacc.exam.bank.exam.fragment;

import android.view.View;

/**
 * Forwards back-button clicks to the callback's onClose, which closes the card; it must be set.
 */
class AnswerCardCancelListener implements View.OnClickListener {

    final AnswerCardFragment fragment;

    AnswerCardCancelListener(AnswerCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.callback.onClose();
    }
}
