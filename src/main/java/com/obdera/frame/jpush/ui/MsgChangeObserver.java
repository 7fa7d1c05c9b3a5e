/*
 * Turns content-change callbacks into a MESSAGE_CHANGED message on the Handler passed in. The
 * owner of that Handler then reloads on the Handler's own thread instead of on the thread that
 * reported the change.
 */
package com.obdera.frame.jpush.ui;

import android.annotation.TargetApi;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

/**
 * 消息变化监听
 */
public class MsgChangeObserver extends ContentObserver {

	public static final int MESSAGE_CHANGED = 12357001;
	private Handler handler = null;

	public MsgChangeObserver(Handler handler) {
		super(handler);
		this.handler = handler;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onChange(boolean selfChange, Uri uri) {
		handler.sendEmptyMessage(MESSAGE_CHANGED);
		// On API 16 and above, the base Uri overload forwards to the one-argument overload, which
		// this class also overrides. A change delivered here therefore posts MESSAGE_CHANGED a
		// second time.
		super.onChange(selfChange, uri);
		Log.v("JPUSH", "uri:" + uri.toString());
	}

	@Override
	public void onChange(boolean selfChange) {
		handler.sendEmptyMessage(MESSAGE_CHANGED);
		super.onChange(selfChange);
	}

}
