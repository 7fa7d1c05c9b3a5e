/*
 * A Robolectric run that starts ExamServer and walks the app screen by screen from SplashActivity.
 * Each activity is built and set up, then the main looper runs until the activity starts another
 * one, finishes, or waits for a tap. Its visible texts are printed, and the next intent comes
 * either from the activity itself or from act simulating the user's tap. The walk ends when no
 * next intent comes or after ten screens, and the server is always stopped.
 */
package com.obdera.chinaacc.exam.bank;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.app.ui.GuideActivity;
import com.obdera.chinaacc.exam.bank.app.ui.MajorSelect;
import com.obdera.chinaacc.exam.bank.app.ui.SplashActivity;
import com.obdera.stub.server.ExamServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		// start also points every loopback server setting at this server, so it has to run before
		// the first screen sends a request.
		ExamServer server = TestServer.start();
		try {
			System.out.println("application started: " + RuntimeEnvironment.getApplication().getClass().getName()
					+ ", stand-in server at " + server.baseUrl());
			Intent next = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
			// The cap of ten ends a walk that routes in a circle.
			for (int screens = 0; next != null && screens < 10; screens++) {
				// The class comes from the intent's component name, so only explicit intents can
				// be followed.
				@SuppressWarnings("unchecked")
				Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(
						next.getComponent().getClassName()), next).setup().get();
				// waitFor gives up after 10 s of real time; the screen is printed whichever way
				// the wait ended.
				TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || activity.isFinishing()
						|| waitsForTap(activity));
				System.out.println("screen: " + activity.getClass().getSimpleName() + " " + texts(
						activity.getWindow().getDecorView()));
				// getNextStartedActivity removes the intent it returns; null means the screen
				// started nothing by itself.
				next = shadowOf(activity).getNextStartedActivity();
				if (next == null) {
					next = act(activity);
				}
			}
		} finally {
			// Runs even when a screen throws, so the server's port is released.
			server.stop();
		}
	}

	/** The screen is ready for the tap act() gives it: the guide at once, the exam categories once loaded. */
	private static boolean waitsForTap(Activity activity) {
		// On screens without this list the result is null, but the && chain reads it only for
		// MajorSelect.
		ListView list = (ListView) activity.findViewById(R.id.lv_major_select);
		return activity instanceof GuideActivity
				|| activity instanceof MajorSelect && list.getAdapter() != null && list.getAdapter().getCount() > 0;
	}

	/** What the user does on a screen that waits for a tap: the guide, then the exam category (first row, 完成). */
	private static Intent act(Activity activity) {
		if (activity instanceof GuideActivity) {
			System.out.println("  tap the guide");
			activity.findViewById(R.id.guide_root).performClick();
		} else if (activity instanceof MajorSelect) {
			ListView list = (ListView) activity.findViewById(R.id.lv_major_select);
			if (list.getAdapter() == null || list.getAdapter().getCount() == 0) {
				return null;
			}
			System.out.println("  choose the first exam category and tap 完成");
			// performItemClick needs a row view; getView builds one for position 0, passed with id
			// 0.
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			activity.findViewById(R.id.public_right_text).performClick();
		} else {
			return null;
		}
		// The activity the tap started, or null, which ends the walk.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		// Views that are not VISIBLE are skipped together with their children; non-empty TextView
		// texts are collected depth-first in child order.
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
