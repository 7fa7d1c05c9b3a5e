package com.obdera.chinaacc.exam.bank.app.config;

/**
 * 应用运行时配置
 */
public class AppConfig {

	/** 渠道号（ModelApplication 启动时取渠道前8位） */
	public static String channelId = "cdel5";

	/** 读出以前用 DES 保存的本地密码所用的密钥 */
	public static final String encryptKey = AppConstants.DES_KEY;
}
