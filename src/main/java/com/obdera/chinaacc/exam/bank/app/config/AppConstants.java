package com.obdera.chinaacc.exam.bank.app.config;

/**
 * 应用常量
 */
public class AppConstants {

	/** 本地保存密码时用的DES密钥 */
	public static final String DES_KEY = "exambank";
}
