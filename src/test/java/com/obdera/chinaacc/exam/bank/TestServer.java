package com.obdera.chinaacc.exam.bank;

import com.obdera.frame.config.ConfigManager;
import com.obdera.stub.server.ExamServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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

	/**
	 * Runs the paused main looper (100 ms of its clock per step) until the condition holds, for at most 10 s of real
	 * time: Volley answers on its own threads and delivers on the main looper.
	 */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return condition.getAsBoolean();
	}
}
