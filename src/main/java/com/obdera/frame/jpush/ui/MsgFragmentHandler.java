/*
 * Reacts to MsgChangeObserver.MESSAGE_CHANGED by having the fragment refresh its message list on
 * this handler's thread. Every other message code is ignored.
 */
package com.obdera.frame.jpush.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 消息片段的Handler
 */

class MsgFragmentHandler extends Handler {

	final MsgFragment fragment;

	/**
	 * The no-argument Handler constructor binds this handler to the Looper of the thread that
	 * creates it, so that thread must have one.
	 */
	MsgFragmentHandler(MsgFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MsgChangeObserver.MESSAGE_CHANGED:// 消息的变化
			fragment.refreshMessages();
			break;
		default:
			break;
		}
	}

}
