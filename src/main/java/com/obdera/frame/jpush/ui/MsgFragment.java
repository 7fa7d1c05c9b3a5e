/*
 * Keeps a content observer on PushMessageStore.CONTENT_URI from onCreate to onDestroy, so each
 * store change reaches the subclass's refreshMessages through MsgFragmentHandler. Registering with
 * notifyForDescendants true also catches changes on child URIs.
 */
package com.obdera.frame.jpush.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obdera.frame.jpush.core.PushMessageStore;

/**
 * 消息片段的基类：存在期间监听推送消息库（PushMessageStore.CONTENT_URI），库有变化时调用 refreshMessages
 */
public abstract class MsgFragment extends Fragment {
	private MsgChangeObserver observer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		observer = new MsgChangeObserver(new MsgFragmentHandler(this));
		getActivity().getContentResolver().registerContentObserver(PushMessageStore.CONTENT_URI, true, observer);
	}

	@Override
	public void onDestroy() {
		// Unregistering here stops the resolver from calling the observer after the fragment is
		// destroyed.
		getActivity().getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}

	/** 消息库变化后重新显示 */
	public abstract void refreshMessages();
}
