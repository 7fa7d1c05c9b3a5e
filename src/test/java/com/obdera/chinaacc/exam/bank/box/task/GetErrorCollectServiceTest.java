/*
 * Runs the error/favourite sync service directly and checks what it stores through HonorManager
 * and what it broadcasts. sync() builds the service and calls onHandleIntent on the test thread,
 * so each call has finished its requests and storage before it returns. broadcasts() reads every
 * ACTION_ERROR_FAV intent the application has sent so far, in order, so the list grows across
 * calls within one test. The tests cover a first sync, a repeat inside the four-hour window with
 * the server stopped, a later run after the stored time is reset, and a failure with only local
 * rows.
 */
package com.obdera.chinaacc.exam.bank.box.task;

import android.content.Intent;

import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.BoxFixture;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.ErrorQuesInfos;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The error/favourite sync: its paging through getErrorOrFavQuesInfo and its broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class GetErrorCollectServiceTest {
	/**
	 * Set to null once a test stops it, so tearDown does not stop it a second time.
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

	private static void sync() {
		GetErrorCollectService service = Robolectric.buildService(GetErrorCollectService.class).create().get();
		service.onHandleIntent(new Intent());
	}

	/** status -> counts of the broadcasts sent so far, in order ("256=3"). */
	private static List<String> broadcasts() {
		List<String> out = new ArrayList<String>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Other broadcasts are skipped. A missing status reads 0 and a missing count reads -1,
			// so an intent without extras would show as "0=-1".
			if (GetErrorCollectService.ACTION_ERROR_FAV.equals(i.getAction())) {
				out.add(i.getIntExtra(GetErrorCollectService.EXTRA_STATUS, 0) + "="
						+ i.getIntExtra(GetErrorCollectService.EXTRA_COUNTS, -1));
			}
		}
		return out;
	}

	/**
	 * Returns the local row count for the test user on subject 101, where the type is "error_ques"
	 * or "collect_ques".
	 */
	private static int count(String type) {
		return HonorManager.getInstance().getCount(BoxFixture.UID, "101", type);
	}

	@Test
	public void pagesUntilAnEmptyPageThenContinuesFromTheLastSyncTime() {
		BoxFixture.submit(server, BoxFixture.submission("0", "10111", "300001=B", "300003=A", "300005=B"));
		BoxFixture.favourite(server, "300004", "1011");

		sync();
		assertEquals(3, count("error_ques"));
		assertEquals(1, count("collect_ques"));
		// Errors are broadcast first with status 256 and their count, then favourites with 512.
		assertEquals("[256=3, 512=1]", broadcasts().toString());

		// within four hours nothing is asked: a stopped server still gives the stored counts as synced
		server.stop();
		server = null;
		sync();
		assertEquals("[256=3, 512=1, 256=3, 512=1]", broadcasts().toString());

		// once the window is over, the next run asks for what came after the last sync and adds it
		server = TestServer.start();
		BoxFixture.submit(server, BoxFixture.submission("0", "10122", "300007=A"));
		AppPreferences prefs = AppPreferences.getInstance();
		// Writing 0 to this per-subject preference ends the window, so the next sync contacts the
		// server again.
		prefs.putLong(prefs.getKeyPrefix() + "status" + prefs.getSubjectId(), 0);
		sync();
		// Only the new mistake is added to the three already stored: 3 + 1 = 4.
		assertEquals(4, count("error_ques"));
	}

	@Test
	public void failureBroadcastsTheLocalCounts() {
		// Saves two errors in chapter 1011 locally and no favourites, then stops the server so the
		// request fails.
		ErrorQuesInfos stored = new ErrorQuesInfos();
		stored.quesList = new ArrayList<ErrorQuesInfos.ErrorQues>();
		for (String id : new String[] {"300001", "300003"}) {
			ErrorQuesInfos.ErrorQues q = new ErrorQuesInfos.ErrorQues();
			q.questionID = id;
			q.chapterID = "1011";
			stored.quesList.add(q);
		}
		HonorManager.getInstance().saveQuestions(BoxFixture.UID, "101", "error_ques", stored);
		server.stop();
		server = null;

		sync();
		// On failure the statuses are 257 and 513, each one above the success codes 256 and 512.
		// They carry the local counts: 2 errors and 0 favourites.
		assertEquals("[257=2, 513=0]", broadcasts().toString());
	}
}
