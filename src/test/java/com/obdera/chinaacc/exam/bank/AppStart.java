package com.obdera.chinaacc.exam.bank;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.stub.server.ExamServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command of the README (not part of the test run): starts the stand-in server, then the launcher activity,
 * and prints each screen the app routes itself to.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		ExamServer server = TestServer.start();
		try {
			System.out.println("application started: " + RuntimeEnvironment.getApplication().getClass().getName()
					+ ", stand-in server at " + server.baseUrl());
			Class<?> launcher;
			try {
				launcher = Class.forName("com.obdera.chinaacc.exam.bank.app.ui.SplashActivity");
			} catch (ClassNotFoundException e) {
				System.out.println("SplashActivity is not in the build yet: the app stops after the application start.");
				return;
			}
			Intent next = new Intent(RuntimeEnvironment.getApplication(), launcher);
			for (int screens = 0; next != null && screens < 10; screens++) {
				@SuppressWarnings("unchecked")
				Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(
						next.getComponent().getClassName()), next).setup().get();
				for (int i = 0; i < 50; i++) {
					ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
					Thread.sleep(20);
				}
				System.out.println("screen: " + activity.getClass().getSimpleName() + " " + texts(
						activity.getWindow().getDecorView()));
				next = shadowOf(activity).getNextStartedActivity();
			}
		} finally {
			server.stop();
		}
	}

	private static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
