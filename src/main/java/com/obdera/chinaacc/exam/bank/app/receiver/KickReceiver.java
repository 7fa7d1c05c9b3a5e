/*
 * Reacts to a kick broadcast by showing a message dialog. It does so only when the broadcast names
 * this app's package, a course id is set and an activity of the app is in the foreground.
 * Confirming the dialog is handled by KickDialogCallback.
 */
package com.obdera.chinaacc.exam.bank.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.ui.AppBaseActivity;
import com.obdera.chinaacc.exam.bank.widget.MessageDialog;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.StringUtils;

public class KickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra key is read exactly as spelled here, so the sender must use the same key.
        String packageName = intent.getStringExtra("pakagename");
        // isForeground is the static flag that AppBaseActivity sets in onResume and clears in
        // onPause.
        boolean shouldShow = BaseApplication.mContext.getPackageName().equals(packageName)
                && !TextUtils.isEmpty(PageExtra.getCourseId())
                && AppBaseActivity.isForeground;
        // The action must match this string exactly. Other actions are ignored even when every
        // condition holds.
        if (shouldShow && "android.intent.action.BRAOADCAST_ACTION_KICK".equals(intent.getAction())) {
            String message = intent.getExtras().getString("WatchDog_message");
            // A missing or empty message shows no dialog.
            if (!StringUtils.isEmpty(message)) {
                MessageDialog dialog = new MessageDialog(context, message);
                dialog.setListener(new KickDialogCallback(this, context));
                dialog.getWindow().setType(2003);
                dialog.show();
            }
        }
    }
}
