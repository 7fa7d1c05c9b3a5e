/*
 * Shows FindPasswordActivity's password clear button while the watched field has text, and hides
 * it once the field is empty. Only afterTextChanged does any work.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class FindPasswordTextWatcher implements TextWatcher {

    final FindPasswordActivity activity;

    FindPasswordTextWatcher(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // INVISIBLE keeps the button's space in the layout, so the field does not shift. isShown
        // is also false when an ancestor is hidden, in which case VISIBLE is set again.
        if (s.length() == 0) {
            if (activity.passwordDeleteView.isShown()) {
                activity.passwordDeleteView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (!activity.passwordDeleteView.isShown()) {
                activity.passwordDeleteView.setVisibility(View.VISIBLE);
            }
        }
    }

}
