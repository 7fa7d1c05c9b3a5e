package com.obdera.chinaacc.exam.bank.app.config;

/**
 * 应用常量
 */
public class AppConstants {

	/** 以前本地保存密码时用的DES密钥，只用于读出当时保存的密码 */
	public static final String DES_KEY = "exambank";
}
