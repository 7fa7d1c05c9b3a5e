package com.obdera.chinaacc.exam.bank.app.config;

/**
 * 应用运行时配置
 */
public class AppConfig {

	/** 渠道号（ModelApplication 启动时取渠道前8位） */
	public static String channelId = "cdel5";

	/** 读取本地保存的密码所用的密钥，与保存时的密钥一致 */
	public static final String encryptKey = AppConstants.DES_KEY;
}
