/*
 * Holds one push message's detail as PushDetailRequest parses it: pushId, title, publish date and
 * HTML content, all strings copied from the reply with no checks.
 */
package com.obdera.frame.jpush.bean;

/**
 * 推送消息的详情：标题、发布时间和正文（HTML）
 */
public class PushDetail {
	private String pushId;
	private String title;
	private String pushDate;
	private String content;

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPushDate() {
		return pushDate;
	}

	public void setPushDate(String pushDate) {
		this.pushDate = pushDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
