/*
 * Holds one local account row with plain accessors. getToken is a second reader of imgUrl, so the
 * same stored string serves both uses, and changing one changes the other.
 */
package com.obdera.chinaacc.exam.bank.app.entity;

import java.io.Serializable;

/**
 * 本地账号（USER 表一行）：_id 为用户 id，UserPsw 为加密后的密码，ImgUrl 为登录接口返回的 imgurl。
 */
public class UserEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;

	private String userName;

	/**
	 * Holds the password in whatever form the caller stored; nothing here encrypts or checks it.
	 */
	private String password;

	private String imgUrl;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/** Login keeps the server's imgurl as the user's token and stores it in ImgUrl. */
	public String getToken() {
		return imgUrl;
	}
}
