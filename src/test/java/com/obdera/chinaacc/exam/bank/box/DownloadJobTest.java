/*
 * Exercises the offline question bank end to end. DownloadActivity lists subjects for the majors
 * saved in setUp, and its button asks for DownLoadService, which the test then starts itself from
 * the recorded intent. The service fetches the bank from the ExamServer, and the DownloadManager
 * worker stores questions, chapters, points, papers and the subject's status; the test reads these
 * back through BoxCacheManager and direct counts. Other cases cover a stopped server, an empty
 * update check, a partial update after changeBank, and focus or back arriving while the worker is
 * held so that the majors are not yet read. tearDown closes the screen, stops the server and then
 * drains the shared worker.
 */
package com.obdera.chinaacc.exam.bank.box;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.app.db.ExamDataHelper;
import com.obdera.chinaacc.exam.bank.app.entity.MajorEntity;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.cache.BoxCacheManager;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadBean;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadStatus;
import com.obdera.chinaacc.exam.bank.box.task.download.AbstractReceiver;
import com.obdera.chinaacc.exam.bank.box.task.download.DownLoadService;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.chinaacc.exam.bank.box.ui.DownloadActivity;
import com.obdera.chinaacc.exam.bank.box.ui.fragmentt.DownloadFragment;
import com.obdera.chinaacc.exam.bank.box.ui.fragmentt.FragmentCache;
import com.obdera.chinaacc.exam.bank.box.view.DownloadProgressView;
import com.obdera.frame.db.DatabaseManager;
import com.obdera.frame.util.TimeFormatter;
import com.obdera.stub.server.ExamServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The offline question bank: DownloadActivity's button, DownLoadService, the local store. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
	/**
	 * The name that row() uses to find subject 101's row on the first tab.
	 */
	private static final String SUBJECT = "初级会计实务";

	private ExamServer server;
	/**
	 * Kept so tearDown can close any screen a test left open; it is null when the test closed the
	 * screen itself.
	 */
	private ActivityController<DownloadActivity> screen;

	@Before
	public void setUp() {
		server = TestServer.start();
		// Two majors are stored before any screen opens; downloads in these tests run for major
		// "1" and its subject 101.
		List<MajorEntity> majors = new ArrayList<MajorEntity>();
		majors.add(major("1", "初级会计职称考试辅导"));
		majors.add(major("2", "中级会计职称考试辅导"));
		ExamDataHelper.getInstance().saveMajors(majors);
	}

	@After
	public void tearDown() throws InterruptedException {
		if (screen != null) {
			// Pause, stop and destroy take the activity down the way the focus test does, which
			// leaves no download receiver registered.
			screen.pause().stop().destroy();
		}
		// Null when serverDownEndsInTheFailedState has already stopped the server.
		if (server != null) {
			server.stop();
		}
		// the box worker is shared by all tests: let it finish this test's download events before the next test starts
		BoxFixture.drainWorker();
	}

	@Test
	public void downloadButtonStoresTheSubjectsBank() throws Exception {
		View row = openScreen();
		// Before any download, the row shows the question count and update status that the
		// server's check reports.
		assertTrue(text(row, R.id.tv_detail).contains("10道试题"));
		assertEquals("有更新", text(row, R.id.tv_upstatus));
		Button button = (Button) row.findViewById(R.id.btn_down);
		assertEquals("下载", button.getText().toString());

		button.performClick();
		// The click only queues the download, so the test polls until the button text changes.
		assertTrue(TestServer.waitFor(() -> "等待中".equals(((Button) row.findViewById(R.id.btn_down)).getText().toString())));
		Intent started = runService();
		// "marjorId" is the extra key exactly as the activity spells it.
		assertEquals("1", started.getStringExtra("marjorId"));
		assertEquals("101", started.getStringExtra("subjectId"));

		assertTrue(TestServer.waitFor(() -> "已下载".equals(text(row, R.id.tv_upstatus))));
		// the box worker announces the end first, then stores the subject's status
		BoxFixture.drainWorker();
		// After draining, the button is hidden and the progress view reads 100.
		assertEquals(View.GONE, row.findViewById(R.id.btn_down).getVisibility());
		assertEquals(100, ((DownloadProgressView) row.findViewById(R.id.pg)).getProgress());

		BoxCacheManager store = BoxCacheManager.getInstance();
		// getQuestions filters by its positional arguments: subject 101 alone gives all 10
		// questions, adding "10111" as the third argument narrows them to 2, and paper "5001"
		// alone in the fourth slot gives the paper's questions.
		assertEquals(10, store.getQuestions("101", null, null, null).size());
		assertEquals(2, store.getQuestions("101", null, "10111", null).size());
		// paper 5001 in its parts' order, the parent 300008 followed by its sub-questions
		List<String> paper = new ArrayList<String>();
		for (String question : store.getQuestions(null, null, null, "5001")) {
			paper.add(new JSONObject(question).getString("questionID"));
		}
		assertEquals(Arrays.asList("300001", "300003", "300005", "300004", "300007", "300002", "300006", "300008",
				"300009", "300010"), paper);
		// Counts are for subject 101 only: 2 chapters, 4 points and 3 papers.
		assertEquals(2, count("box_chapter"));
		assertEquals(4, count("box_point"));
		assertEquals(3, store.getPapers("101", null).size());
		assertEquals(DownloadStatus.SUCCESS, storedStatus("101"));
	}

	@Test
	public void serverDownEndsInTheFailedState() {
		View row = openScreen();
		// The server is stopped before the click so the service's requests fail; clearing the
		// field keeps tearDown from stopping it a second time.
		server.stop();
		server = null;

		row.findViewById(R.id.btn_down).performClick();
		runService();

		// the failure is announced first, then stored, off the main thread
		assertTrue(TestServer.waitFor(() -> (SUBJECT + "下载失败").equals(ShadowToast.getTextOfLatestToast())
				&& storedStatus("101") == DownloadStatus.FAIL));
		Button button = (Button) row.findViewById(R.id.btn_down);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("下载", button.getText().toString());
		assertEquals(DownloadStatus.FAIL, storedStatus("101"));
		// A failed download leaves no questions stored for the subject.
		assertEquals(0, count("box_question"));
	}

	@Test
	public void laterDownloadFetchesOnlyThePartTheCheckFlags() {
		// the subject was last brought up to date now; then its questions change on the server
		AppPreferences.getInstance().putString("updateTime101", TimeFormatter.getCurrentTime());
		server.changeBank("101", "question");

		View row = openScreen();
		row.findViewById(R.id.btn_down).performClick();
		runService();

		assertTrue(TestServer.waitFor(() -> "已下载".equals(text(row, R.id.tv_upstatus))));
		assertEquals(10, count("box_question"));
		assertEquals(0, count("box_chapter"));
		assertEquals(0, count("box_point"));
		assertEquals(0, count("box_paper"));
	}

	@Test
	public void emptyUpdateCheckEndsInTheFailedState() {
		View row = openScreen();
		// The next reply from testingIsUpdate.shtm is an empty body, and that alone must end the
		// download as failed.
		server.answerOnce("testingIsUpdate.shtm", "");
		row.findViewById(R.id.btn_down).performClick();
		runService();
		assertTrue(TestServer.waitFor(() -> (SUBJECT + "下载失败").equals(ShadowToast.getTextOfLatestToast())
				&& storedStatus("101") == DownloadStatus.FAIL));
	}

	/** The window gains focus before the majors are read: the first page still fills; leaving drops the receiver. */
	@Test
	public void focusBeforeTheMajorsAreReadStillFillsTheFirstPage() {
		// The worker is held so the activity cannot read its majors until the latch opens.
		CountDownLatch hold = holdBoxWorker();
		screen = Robolectric.buildActivity(DownloadActivity.class).setup();
		// Focus arrives while the majors are still unread; once the latch opens, the first page
		// must still show the subject row.
		screen.windowFocusChanged(true);
		hold.countDown();
		assertTrue(TestServer.waitFor(() -> FragmentCache.getFragment(0) != null
				&& FragmentCache.getFragment(0).getView() != null && row((ListView) FragmentCache.getFragment(0).getView()) != null));

		screen.pause().stop().destroy();   // as on rotation: neither back nor the header button
		screen = null;
		// After destroy, no receiver for AbstractReceiver.ACTION is left registered.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(AbstractReceiver.ACTION)).isEmpty());
	}

	@Test
	public void backBeforeTheMajorsAreReadLeaves() {
		CountDownLatch hold = holdBoxWorker();
		screen = Robolectric.buildActivity(DownloadActivity.class).setup();
		screen.get().onBackPressed();
		screen.get().onBackPressed();   // a second press before the screen is gone
		assertTrue(screen.get().isFinishing());
		// The latch opens after the check, so the held worker task ends at once instead of running
		// out its 3 s wait.
		hold.countDown();
	}

	/** Keeps the box worker busy, so that DownloadActivity's majors are not read until the latch opens. */
	private static CountDownLatch holdBoxWorker() {
		CountDownLatch hold = new CountDownLatch(1);
		DownloadManager.getInstance().execute(() -> {
			try {
				// The wait is bounded at 3 seconds, so a test that never opens the latch does not
				// block the shared worker for good.
				hold.await(3, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that catching InterruptedException cleared.
				Thread.currentThread().interrupt();
			}
		});
		return hold;
	}

	/** Opens the download screen and returns the row of subject 101 on the first tab. */
	private View openScreen() {
		screen = Robolectric.buildActivity(DownloadActivity.class).setup();
		// Fragment 0 and its view appear asynchronously once the majors are read, so the test
		// polls for them.
		assertTrue(TestServer.waitFor(() -> FragmentCache.getFragment(0) != null
				&& FragmentCache.getFragment(0).getView() != null));
		// The first page fills on window focus, so focus is given before the subject row is
		// searched for.
		screen.windowFocusChanged(true);
		DownloadFragment page = FragmentCache.getFragment(0);
		ListView list = (ListView) page.getView();
		assertTrue(TestServer.waitFor(() -> row(list) != null));
		return row(list);
	}

	/**
	 * Only children already laid out are searched; it returns null until the row appears, which
	 * callers poll on.
	 */
	private static View row(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (SUBJECT.equals(text(child, R.id.tv_name))) {
				return child;
			}
		}
		return null;
	}

	/** Starts the service that the button asked for, as the system would. */
	private static Intent runService() {
		// Robolectric records startService calls instead of running them; the next recorded intent
		// must exist and name DownLoadService.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(intent);
		assertEquals(DownLoadService.class.getName(), intent.getComponent().getClassName());
		// The service is created and then given the command with flags 0 and start id 1, as the
		// system would do.
		Robolectric.buildService(DownLoadService.class, intent).create().startCommand(0, 1);
		return intent;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static DownloadStatus storedStatus(String subjectId) {
		// Status entries are read for major "1"; courseID goes through String.valueOf before
		// comparing, and null means the subject has no entry.
		for (DownloadBean.SubUpdateInfo info : BoxCacheManager.getInstance().getUpdateInfos("1")) {
			if (subjectId.equals(String.valueOf(info.courseID))) {
				return info.subStatus;
			}
		}
		return null;
	}

	private static int count(String table) {
		Cursor cursor = DatabaseManager.getInstance().getDatabase()
				.rawQuery("select count(*) from " + table + " where subjectId=?", new String[]{"101"});
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Only the id and the name are set, which is all the download screen's major list needs in
	 * these tests.
	 */
	private static MajorEntity major(String id, String name) {
		MajorEntity major = new MajorEntity();
		major.setMajorId(id);
		major.setMajorName(name);
		return major;
	}
}
