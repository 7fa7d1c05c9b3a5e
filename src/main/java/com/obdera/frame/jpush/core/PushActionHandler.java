/*
 * Opens MsgDetailActivity for a push message, passing its pushId and title as the extras that
 * screen reads to fetch the content and label the page.
 */
package com.obdera.frame.jpush.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.jpush.bean.PushMessage;
import com.obdera.frame.jpush.ui.MsgDetailActivity;

/**
 * 打开推送消息的目标：消息详情页（按 pushID 向服务器取正文）
 */
public class PushActionHandler {

	private PushActionHandler() {
	}

	public static void handle(Context context, PushMessage msg) {
		Intent intent = new Intent(context, MsgDetailActivity.class);
		intent.putExtra(MsgDetailActivity.EXTRA_PUSH_ID, msg.getPushId());
		intent.putExtra(MsgDetailActivity.EXTRA_TITLE, msg.getTitle());
		// Starting an activity from a service, receiver or application context needs
		// FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
