/*
 * Binds the PushMessage list owned by MsgInfoFragment to list rows, showing title, message text,
 * push date and an unread dot. It holds that same list instance, so the fragment refills the list
 * in place and calls notifyDataSetChanged instead of handing over a new list.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.R;
import com.obdera.frame.jpush.bean.PushMessage;

import java.util.List;

/**
 * 推送消息列表项：标题、摘要、时间，未读的显示红点
 */
class MsgAdapter extends BaseAdapter {
	private Context context;
	private List<PushMessage> messages;

	MsgAdapter(Context context, List<PushMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public PushMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the database row id, so a message keeps the same item id across reloads.
		return messages.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; every field, the unread dot included, is set on each call so a
		// recycled row never shows values from the message it held before.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_msg, parent, false);
		}
		PushMessage msg = messages.get(position);
		((TextView) convertView.findViewById(R.id.msg_item_title)).setText(msg.getTitle());
		((TextView) convertView.findViewById(R.id.msg_item_content)).setText(msg.getMessage());
		((TextView) convertView.findViewById(R.id.msg_item_date)).setText(msg.getPushDate());
		convertView.findViewById(R.id.msg_item_unread).setVisibility(msg.isRead() ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
