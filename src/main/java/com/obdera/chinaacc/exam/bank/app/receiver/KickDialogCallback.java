/*
 * Listens to the kick-out message dialog. Only confirming the dialog acts, by handing the stored
 * context to the kick-out handling.
 */
package com.obdera.chinaacc.exam.bank.app.receiver;

import android.content.Context;

import com.obdera.chinaacc.exam.bank.app.utils.ToastUtil;
import com.obdera.chinaacc.exam.bank.widget.MessageDialog;

class KickDialogCallback implements MessageDialog.DialogListener {
    final KickReceiver receiver;
    final Context context;

    KickDialogCallback(KickReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onConfirm() {
        // Dismissing or cancelling the dialog does nothing, so only confirmation starts kick-out
        // handling.
        ToastUtil.handleKickOut(context);
    }

    @Override
    public void onCancel() {
    }
}
