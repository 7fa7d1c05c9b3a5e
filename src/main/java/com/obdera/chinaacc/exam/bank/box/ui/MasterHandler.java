/*
 * Hides the master screen's loading view whenever any message reaches this handler, whatever its
 * what code or payload.
 */
package com.obdera.chinaacc.exam.bank.box.ui;

import android.os.Handler;
import android.os.Message;

class MasterHandler extends Handler {
    final MasterActivity activity;

    MasterHandler(MasterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.activity.hideLoading();
    }
}
