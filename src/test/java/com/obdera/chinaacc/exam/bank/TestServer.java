package com.obdera.chinaacc.exam.bank;

import com.obdera.frame.config.ConfigManager;
import com.obdera.stub.server.ExamServer;

import java.util.Properties;

/** Starts the stand-in exam server and points the app's server settings at it. */
public final class TestServer {
	private TestServer() {
	}

	public static ExamServer start() {
		ExamServer server = ExamServer.start(0);
		Properties properties = ConfigManager.getInstance().getProperties();
		for (String key : properties.stringPropertyNames()) {
			String value = properties.getProperty(key);
			if (value.startsWith("http://127.0.0.1:")) {
				properties.setProperty(key, server.baseUrl());
			}
		}
		return server;
	}
}
