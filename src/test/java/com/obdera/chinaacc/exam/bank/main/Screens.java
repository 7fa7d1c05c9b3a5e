/*
 * Shared static helpers for the main-screen tests. loggedIn puts the demo account's values into
 * PageExtra, and loadMajors and loadHonors run the app's own requests on the application's request
 * queue. Both load helpers block until one of their callbacks fires. pullDown feeds a view a
 * synthetic downward drag, and text reads a TextView's text as a String.
 */
package com.obdera.chinaacc.exam.bank.main;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.app.entity.MajorEntity;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.request.MajorRequest;
import com.obdera.chinaacc.exam.bank.box.entity.HornorInfo;
import com.obdera.chinaacc.exam.bank.box.task.HonorTask;
import com.obdera.frame.activity.BaseApplication;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertTrue;

/** Small helpers of the main-screen tests: the session, the catalogue, the network switch, toasts. */
final class Screens {
	/**
	 * SettingsTest uses UID to look up the stored avatar url. RequestLayerTest expects the same
	 * value as the uid that login returns for "sampleuser".
	 */
	static final String UID = "10000001";
	static final String USER = "sampleuser";

	private Screens() {
	}

	/** The demo account's session as the login leaves it. */
	static void loggedIn() {
		// TestServer.loggedOut is called before the three PageExtra writes, so those writes are
		// the last word on the session this helper leaves.
		TestServer.loggedOut();
		// UID goes into the course id and USER into the school id. SettingsTest expects USER to
		// appear as the shown user name.
		PageExtra.setCourseId(UID);
		PageExtra.setSchoolId(USER);
		PageExtra.setLoggedIn(true);
	}

	/** Majors and subjects stored the way the app fetches them (MajorRequest). */
	static void loadMajors() {
		// Both callbacks set the same flag, so a failed fetch also ends the wait. The assertion
		// fails only when waitFor returns false because neither callback ran.
		final AtomicBoolean done = new AtomicBoolean();
		new MajorRequest(RuntimeEnvironment.getApplication(), new MajorRequest.MajorCallback() {
			@Override
			public void onSuccess(List<MajorEntity> majorEntities) {
				done.set(true);
			}

			@Override
			public void onFailure() {
				done.set(true);
			}
		}).execute(BaseApplication.getInstance().getRequestQueue());
		// The flag is polled through done::get rather than read once, because the request answers
		// on another pass of the queue.
		assertTrue(TestServer.waitFor(done::get));
	}

	/** The honor levels stored the way the app fetches them (HonorTask). */
	static void loadHonors() {
		final AtomicBoolean done = new AtomicBoolean();
		new HonorTask(RuntimeEnvironment.getApplication(), new HonorTask.HonorCallback() {
			@Override
			public void onSuccess(HornorInfo honorInfo) {
				done.set(true);
			}

			@Override
			public void onFailure() {
				done.set(true);
			}
		}).execute(BaseApplication.getInstance().getRequestQueue());
		assertTrue(TestServer.waitFor(done::get));
	}

	/** A finger pulls the list down from its top by 400 pixels and lets go. */
	static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		// These are five points 100 px apart, from y=10 to y=410, which makes a 400 px drag along
		// the fixed x=50. The DOWN is at t, one MOVE comes every 20 ms (t+20 to t+80), and the UP
		// is at t+120.
		float[] ys = {10, 110, 210, 310, 410};
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			list.onTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
		}
		// The UP repeats the last y, so releasing adds no further distance to the drag.
		list.onTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
	}

	/**
	 * The view is cast to TextView, so passing any other view throws ClassCastException.
	 */
	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

}
