/*
 * Drives the push message list screen. onCreateView first shows what the store holds, then
 * requests the server list; the listener objects are given this fragment and use its
 * package-visible fields and methods. Writes to PushMessageStore come back through MsgFragment as
 * refreshMessages, which re-reads the local rows. Paging is purely local: page counts extra pages
 * and loadMessages always re-reads the first (page + 1) * PAGE_SIZE rows.
 */
package com.obdera.frame.jpush.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.obdera.R;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.jpush.bean.PushMessage;
import com.obdera.frame.jpush.core.PushMessageStore;
import com.obdera.frame.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 推送消息列表：先显示本地保存的消息，再向服务器取消息列表存入本地（PushMessageStore）。
 * 下拉刷新重新取，加载更多多显示一页本地消息；点击标记已读并打开，长按可删除。
 */
public class MsgInfoFragment extends MsgFragment {
	static final int PAGE_SIZE = 10;

	Context context;
	/**
	 * Shared with MsgAdapter; refilled in place, never replaced.
	 */
	List<PushMessage> messages = new ArrayList<PushMessage>();
	View loadingView;
	/** 已显示的页数减一 */
	int page = 0;
	boolean loadingMore = false;
	private XListView listView;
	private TextView emptyView;
	private MsgAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.fragment_msg_info, container, false);
		listView = (XListView) view.findViewById(R.id.msg_list);
		loadingView = view.findViewById(R.id.msg_loading);
		emptyView = (TextView) view.findViewById(R.id.msg_empty);
		adapter = new MsgAdapter(context, messages);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new MsgInfoRefreshListener(this), R.id.msg_list);
		listView.setOnItemClickListener(new MsgInfoItemClickListener(this));
		listView.setOnItemLongClickListener(new MsgInfoItemLongClickListener(this));
		// Local rows are shown first so the list has content while the request is in flight.
		loadMessages();
		requestMessages();
		return view;
	}

	@Override
	public void refreshMessages() {
		// The observer is registered in onCreate, so a store change can arrive before onCreateView
		// has built the views; the null check skips the reload then.
		if (listView != null) {
			loadMessages();
		}
	}

	/**
	 * Only resets the counter; the next loadMessages shows the first page again.
	 */
	void resetPage() {
		page = 0;
	}

	/** 向服务器取消息列表 */
	void requestMessages() {
		loadingView.setVisibility(View.VISIBLE);
		Properties properties = ConfigManager.getInstance().getProperties();
		String url = properties.getProperty("memberapi") + properties.getProperty("PUSH_MSG_LIST_INTERFACE");
		JsonObjectRequest request = new JsonObjectRequest(url, new MsgInfoResponseListener(this),
				new MsgInfoErrorListener(this));
		// Caching is off so every refresh reaches the server.
		request.setShouldCache(false);
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/** 从本地读出前 page+1 页消息显示 */
	void loadMessages() {
		// Example: page 1 gives limit 20, so up to the 20 newest rows are shown.
		int limit = (page + 1) * PAGE_SIZE;
		List<PushMessage> list = PushMessageStore.getMessages(context, limit);
		messages.clear();
		messages.addAll(list);
		adapter.notifyDataSetChanged();
		listView.stopRefresh();
		listView.stopLoadMore();
		// Load-more stays on only when a full limit came back: 17 of 20 rows means no more local
		// rows, so it turns off. An exact 20 of 20 still leaves it on, and the next load may
		// return the same 20.
		listView.setPullLoadEnable(list.size() >= limit);
		emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** 长按第 position 项（列表头部占第 0 项）：确认后删除 */
	void showDeleteDialog(int position) {
		// The list header takes position 0, so position 1 is the first message and position - 1
		// indexes messages.
		new AlertDialog.Builder(context).setMessage("确定删除这条消息吗？")
				.setPositiveButton("删除", new MsgDeleteClickListener(this, messages.get(position - 1)))
				.setNegativeButton("取消", new MsgDismissClickListener(this))
				.show();
	}
}
