/*
 * Click listener that dismisses the login activity's kick dialog when the bound view is tapped,
 * with no further effect.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.view.View;

/**
 * 提示框消除监听类
 */
class DialogDismissListener implements View.OnClickListener {

    final LoginActivity.KickDialog dialog;
    final LoginActivity activity;

    DialogDismissListener(LoginActivity.KickDialog dialog,
            LoginActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
