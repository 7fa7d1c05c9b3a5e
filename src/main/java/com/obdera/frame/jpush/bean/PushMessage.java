/*
 * Carries one push message between the server list, the jpush_history table and the list UI. parse
 * fills only the server-side fields from a JSON list item; id, packageName and read are filled
 * from database rows by PushMessageStore.getMessages, so a freshly parsed message has id 0 and
 * read false. pushId is the key saveAll matches on to update instead of insert.
 */
package com.obdera.frame.jpush.bean;

import org.json.JSONObject;

/**
 * 一条推送消息，对应推送历史表 jpush_history 的一行；read 为已读标记（state 列）
 */
public class PushMessage {
	/**
	 * Database row id; stays 0 until the message is read back from the store, and it is the key
	 * updateState and delete match on.
	 */
	private long id;
	private String packageName;
	/**
	 * Reflects state 1 only; getMessages never loads deleted rows, so read and unread are the only
	 * states seen here.
	 */
	private boolean read;
	private String action;
	private String data;
	private String title;
	private String message;
	private String uid;
	private String url;
	/**
	 * Filled from the JSON key pushID; the JSON keys do not always match the field names (pushID,
	 * msg_id).
	 */
	private String pushId;
	private String pushCategory;
	private String pushDate;
	private String categoryName;
	private String pushStyle;
	private String publisher;
	private String msgId;
	/**
	 * Primary sort key of getMessages, newest first; optLong gives 0 for a missing or non-numeric
	 * value, which sorts that message last.
	 */
	private long date;

	/** 读取服务器消息列表里的一项 */
	public void parse(JSONObject obj) {
		// A null object leaves every field as it was.
		if (obj == null) {
			return;
		}
		// optString gives an empty string for a missing key, so a key absent from the reply
		// overwrites any earlier value with an empty one.
		action = obj.optString("action");
		data = obj.optString("data");
		title = obj.optString("title");
		message = obj.optString("message");
		uid = obj.optString("uid");
		url = obj.optString("url");
		pushId = obj.optString("pushID");
		pushCategory = obj.optString("pushCategory");
		pushDate = obj.optString("pushDate");
		categoryName = obj.optString("categoryName");
		pushStyle = obj.optString("pushStyle");
		publisher = obj.optString("publisher");
		msgId = obj.optString("msg_id");
		date = obj.optLong("date");
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getPushCategory() {
		return pushCategory;
	}

	public void setPushCategory(String pushCategory) {
		this.pushCategory = pushCategory;
	}

	public String getPushDate() {
		return pushDate;
	}

	public void setPushDate(String pushDate) {
		this.pushDate = pushDate;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getPushStyle() {
		return pushStyle;
	}

	public void setPushStyle(String pushStyle) {
		this.pushStyle = pushStyle;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
