/*
 * Handles confirmation in the kick dialog. It takes the checked list row, looks up the matching
 * kick item, and builds a KickOutRequest for the dialog's ssoUid and that item's id. It then shows
 * a progress dialog and queues the request. Success and error are handled by listeners built
 * around this instance, which reach the dialog and activity through its fields.
 */
package com.obdera.chinaacc.exam.bank.app.ui;

import android.view.View;
import android.widget.ListView;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.http.KickOutRequest;
import com.obdera.frame.log.Logger;

/**
 * 提示点击监听
 */
class LoginClickListener implements View.OnClickListener {

    final LoginActivity.KickDialog dialog;
    final LoginActivity activity;
    final ListView listView;

    LoginClickListener(LoginActivity.KickDialog dialog,
            LoginActivity activity, ListView listView) {
        this.dialog = dialog;
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void onClick(View view) {
        // The checked row index is used directly as an index into kickItems, so the list rows and
        // kickItems must keep the same order.
        int position = listView.getCheckedItemPosition();
        LoginActivity.KickDialog.KickItem kickItem = (LoginActivity.KickDialog.KickItem) dialog.kickItems.get(position);
        KickOutRequest request = new KickOutRequest(dialog.getContext(), dialog.ssoUid, kickItem.id,
                new KickOutErrorListener(this), new KickOutSuccessListener(this));
        Logger.debug("doLogin", request.getRequestUrl());
        activity.showProgressDialog("登录中...");
        BaseApplication.getInstance().addToRequestQueue(request);
    }
}
