/*
 * Tests the start ad of BaseSplashActivity with a subclass whose initSplash counts the moment the
 * app goes on. setUp sets the static adShowTime to 3000 ms before each test. waitWithoutTime lets
 * the ad reply arrive in real time while running only main-looper tasks that are already due, so
 * the looper clock does not move. The tests can then advance the show time exactly with
 * idleMainLooper and a duration, and check initSplash before and after.
 */
package com.obdera.chinaacc.exam.bank.frame;

import android.app.Dialog;

import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.frame.activity.BaseSplashActivity;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.widget.AdWindow;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start ad of BaseSplashActivity, served by the stand-in; without it the app goes on after the wait. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
	private ExamServer server;

	/** A splash screen that records when the app goes on. */
	public static class Splash extends BaseSplashActivity {
		/**
		 * Counts initSplash calls; the tests expect 0 before the wait ends and exactly 1 after.
		 */
		int entered;

		@Override
		protected void initSplash() {
			entered++;
		}
	}

	@Before
	public void setUp() {
		server = TestServer.start();
		// A static value, so it is set before each test rather than relying on what a previous
		// test left.
		BaseSplashActivity.adShowTime = 3000;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Waits (real time, at most 10 s) for the condition, running only what is due on the main looper: its clock stays. */
	private static boolean waitWithoutTime(BooleanSupplier condition) throws InterruptedException {
		// Real wall-clock limit, unrelated to the looper clock that the ad timing uses.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs only tasks already due, so a reply posted by the network thread is handled
			// without advancing the looper clock.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return true;
			}
			// Sleeps between polls to give the request thread time to post its result.
			Thread.sleep(20);
		}
		return false;
	}

	/** Job 6: the ad is shown for its time (showtime 3 s), then closed and the app goes on. */
	@Test
	public void theServedAdIsShownForItsTimeThenTheAppGoesOn() throws InterruptedException {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertTrue(waitWithoutTime(() -> ShadowDialog.getLatestDialog() instanceof AdWindow));
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		assertEquals(0, splash.entered);
		assertEquals(3000, BaseSplashActivity.adShowTime);
		// Advancing the looper clock by exactly adShowTime closes the ad and calls initSplash
		// once.
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertFalse(ad.isShowing());
		assertEquals(1, splash.entered);
	}

	/** No ad in time (the ad server cannot be reached): the app goes on after the wait without one. */
	@Test
	public void withoutAnAdTheAppGoesOnAfterTheWait() {
		// A closed local port for analysisapi makes the ad request fail, so no dialog is ever
		// shown.
		ConfigManager.getInstance().getProperties().setProperty("analysisapi", "http://127.0.0.1:1");
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// At 2900 ms of the 3000 ms wait nothing has happened yet; the next 200 ms cross it and
		// initSplash runs once.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertEquals(0, splash.entered);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(1, splash.entered);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
