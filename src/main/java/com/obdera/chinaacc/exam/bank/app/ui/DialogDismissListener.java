package com.obdera.chinaacc.exam.bank.app.ui;

import android.view.View;

/**
 * 提示框消除监听类
 */
class DialogDismissListener implements View.OnClickListener {

    final LoginActivity.KickDialog dialog;
    final LoginActivity activity;

    DialogDismissListener(LoginActivity.KickDialog paramDialog,
            LoginActivity paramLoginActivity) {
        this.dialog = paramDialog;
        this.activity = paramLoginActivity;
    }

    @Override
    public void onClick(View paramView) {
        dialog.dismiss();
    }
}
