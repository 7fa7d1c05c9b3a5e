/*
 * Shared test steps around ExamServer. start launches it and rewrites every configuration value
 * that begins with the loopback prefix to its base address. waitFor drives the paused main looper
 * until a condition holds. loggedOut, offline and lastToast reset the static session, remove the
 * active network and read the newest toast. Tests call start before building screens and stop the
 * server afterwards.
 */
package com.obdera.chinaacc.exam.bank;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.frame.config.ConfigManager;
import com.obdera.stub.server.ExamServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in exam server and points the app's server settings at it; with the few steps every screen test
 * shares (session, network, toasts).
 */
public final class TestServer {
	private TestServer() {
	}

	public static ExamServer start() {
		ExamServer server = ExamServer.start(0);
		Properties properties = ConfigManager.getInstance().getProperties();
		// The shared Properties are changed in place, so every later read sees the server. The
		// whole value is replaced by baseUrl, including any path after the prefix.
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
		// Each round advances the looper clock 100 ms and sleeps 20 ms of real time; the deadline
		// is measured in real time.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				// The sleep gives Volley's network threads real time to answer before the looper
				// runs again.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				// Restores the interrupt flag and reports the condition as not met.
				return false;
			}
		}
		// One last check after the deadline, so a condition that came true during the final sleep
		// still counts.
		return condition.getAsBoolean();
	}

	/** PageExtra keeps the session in static fields: start each test logged out, without a token. */
	public static void loggedOut() {
		PageExtra.setLoggedIn(false);
		PageExtra.setProductId("");
		PageExtra.setDeviceId("");
	}

	/** The device has no network. */
	public static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, NetworkUtils reports both available and connected as false.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** The text of the latest toast, also of the app's toasts that carry their own view (ToastUtil). */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// A toast with its own view has no plain text in ShadowToast, so the first TextView in its
		// view tree is read instead.
		return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : firstText(toast.getView());
	}

	private static String firstText(View view) {
		// Depth-first, and the first TextView found wins even if its text is empty.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String t = firstText(((ViewGroup) view).getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
