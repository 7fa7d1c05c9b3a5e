/*
 * Drives the exam box home screen against a test server started fresh for each test. setUp starts
 * the server and logs in, then the test seeds submissions and a favourite and builds
 * ExamBoxActivity. It waits for the counts the screen fetches, runs the sync service by hand, and
 * walks through the wrong-question fragment, back navigation, the download entry and finishing.
 */
package com.obdera.chinaacc.exam.bank.box;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.box.task.GetErrorCollectService;
import com.obdera.chinaacc.exam.bank.box.ui.DownloadActivity;
import com.obdera.chinaacc.exam.bank.box.ui.ExamBoxActivity;
import com.obdera.chinaacc.exam.bank.box.ui.fragmentt.ExamBoxFragment;
import com.obdera.chinaacc.exam.bank.box.ui.fragmentt.WrongFragment;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the exam box home, its summary, the synced counts and its entries. */
@RunWith(RobolectricTestRunner.class)
public class ExamBoxTest {
	/**
	 * Assigned in setUp; tearDown checks for null because the field stays null if TestServer.start
	 * throws.
	 */
	private ExamServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
		BoxFixture.logIn();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the sync service's work on the test thread, as its worker thread would. */
	public static void runSync() throws Exception {
		// Robolectric records a started service without running its work, so the worker method is
		// called here directly. onHandleIntent is not public, hence getDeclaredMethod and
		// setAccessible. The wrong and collect counts change only after this call.
		GetErrorCollectService service = Robolectric.buildService(GetErrorCollectService.class).create().get();
		Method work = GetErrorCollectService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		work.setAccessible(true);
		work.invoke(service, new Intent());
	}

	private static String text(ExamBoxActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsSummaryAndSyncedCountsAndOpensTheBoxScreens() throws Exception {
		// Two answers on paper 5001, of which the assertions expect one right: done 2, right rate
		// 1 of 2 = 50%, paper count 1.
		BoxFixture.submit(server, BoxFixture.submission("1", "5001", "300001=B", "300003=C"));
		BoxFixture.favourite(server, "300004", "1011");
		ExamBoxActivity activity = Robolectric.buildActivity(ExamBoxActivity.class).setup().get();

		// The counts arrive asynchronously, so the test polls for the done count before reading
		// the other summary views.
		assertTrue(TestServer.waitFor(() -> "2".equals(text(activity, R.id.box_done))));
		assertEquals("50%", text(activity, R.id.box_right_rate));
		assertEquals("1", text(activity, R.id.box_paper_num));
		Application app = RuntimeEnvironment.getApplication();
		// Creating the home screen must have started the sync service; Robolectric only records
		// that intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GetErrorCollectService.class.getName(), started.getComponent().getClassName());

		runSync();
		// After the sync, one wrong question and one collected one, the favourite of question
		// 300004, must appear.
		assertTrue(TestServer.waitFor(() -> "1".equals(text(activity, R.id.box_wrong_count))
				&& "1".equals(text(activity, R.id.box_collect_count))));

		activity.findViewById(R.id.box_wrong).performClick();
		// Idling the main looper commits the fragment transaction so that R.id.root holds the new
		// fragment.
		ShadowLooper.idleMainLooper();
		Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.root);
		assertTrue(shown instanceof WrongFragment);

		// Back pops the wrong-question fragment. The count is checked again to show it survives
		// the fragment swap.
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root) instanceof ExamBoxFragment);
		assertEquals("1", text(activity, R.id.box_wrong_count));

		activity.findViewById(R.id.box_download).performClick();
		assertEquals(DownloadActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// With no fragment left on the back stack, back finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
