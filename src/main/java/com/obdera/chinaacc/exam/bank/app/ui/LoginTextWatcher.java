/*
 * Toggles LoginActivity's password clear button. afterTextChanged makes it visible once the field
 * holds any text and invisible when the length drops to zero. The other two callbacks are empty.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class LoginTextWatcher implements TextWatcher {

    final LoginActivity activity;


    LoginTextWatcher(LoginActivity activity) {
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
        // The isShown checks skip setVisibility when the state already matches. INVISIBLE, not
        // GONE, keeps the layout from shifting.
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
