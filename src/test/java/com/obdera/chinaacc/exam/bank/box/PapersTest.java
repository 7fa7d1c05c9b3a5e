/*
 * Tests the past-paper and net-school paper lists opened from the exam box. Past papers from the
 * server are merged with study counts stored on the device. Papers already shown still open when
 * the store is empty and the device is offline. Net-school papers fetched online are stored and
 * shown again offline. tearDown cancels every queued request before stopping the server.
 */
package com.obdera.chinaacc.exam.bank.box;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfo;
import com.obdera.chinaacc.exam.bank.box.ui.ExamBoxActivity;
import com.obdera.chinaacc.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the past-paper and net-school paper lists. */
@RunWith(RobolectricTestRunner.class)
public class PapersTest {
	private ExamServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
		BoxFixture.logIn();
	}

	@After
	public void tearDown() {
		// the box's count requests may still be answering: no reply may reach the next test's main looper
		BaseApplication.getInstance().getRequestQueue().cancelAll(request -> true);
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Builds the exam box and clicks the given entry. Idling the main looper lets the list
	 * fragment appear.
	 */
	private static ExamBoxActivity open(int entry) {
		ExamBoxActivity activity = Robolectric.buildActivity(ExamBoxActivity.class).setup().get();
		activity.findViewById(entry).performClick();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**
	 * Unwraps a header-wrapped adapter so that counts and indexes cover papers only.
	 */
	private static ListAdapter papers(ExamBoxActivity activity) {
		ListAdapter a = ((ListView) activity.findViewById(R.id.lv)).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Linear search by paper ID; returns null when absent, so the caller's assertion then fails
	 * with a NullPointerException.
	 */
	private static PaperInfo paper(ListAdapter adapter, String id) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (id.equals(((PaperInfo) adapter.getItem(i)).getPaperId())) {
				return (PaperInfo) adapter.getItem(i);
			}
		}
		return null;
	}

	@Test
	public void pastPapersMergeLocalStudyCountsAndOpenTheExam() {
		// The server lists papers 5001 and 5002. Only 5001 is stored locally, with 4 study times,
		// under "last_paper".
		BoxFixture.submit(server, BoxFixture.submission("1", "5001", "300001=A"));
		PaperInfo local = new PaperInfo();
		local.setSubjectId("101");
		local.setPaperId("5001");
		local.setStudyTimes("4");
		HonorManager.getInstance().savePapers(Collections.singletonList(local), "last_paper");

		ExamBoxActivity activity = open(R.id.box_last_paper);
		assertTrue(TestServer.waitFor(() -> papers(activity) != null && papers(activity).getCount() == 2));
		// Merged result: 5001 takes the stored 4 and 5002, which has no stored row, shows 0.
		assertEquals("4", paper(papers(activity), "5001").getStudyTimes());
		assertEquals("0", paper(papers(activity), "5002").getStudyTimes());

		ListView list = (ListView) activity.findViewById(R.id.lv);
		int first = list.getHeaderViewsCount();
		// Position after the header views, i.e. the first paper.
		list.performItemClick(null, first, 0);
		Intent exam = shadowOf(activity).getNextStartedActivity();
		assertEquals(DoQuestionActivity.class.getName(), exam.getComponent().getClassName());
		assertEquals("from_paper", exam.getStringExtra("key_from_where_doquestion"));
		// The exam must receive the clicked paper as its serialized paperInfo extra.
		assertEquals(((PaperInfo) papers(activity).getItem(0)).getPaperId(),
				((PaperInfo) exam.getSerializableExtra("paperInfo")).getPaperId());
	}

	/** Back on the list offline with no papers stored, the papers shown still open. */
	@Test
	public void shownPapersStillOpenWhenNoneAreStored() throws Exception {
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<ExamBoxActivity> box = Robolectric.buildActivity(ExamBoxActivity.class).setup();
		ExamBoxActivity activity = box.get();
		activity.findViewById(R.id.box_last_paper).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(TestServer.waitFor(() -> papers(activity) != null && papers(activity).getCount() == 2));
		// Background work is drained before the paper table is emptied, so the delete comes last.
		BoxFixture.drainWorker();
		HonorManager.getInstance().delete("qz_paper", null, null);
		TestServer.offline();
		// Pause and resume make the list reload. Offline with an empty store, the reload shows the
		// no-papers toast, yet the papers already shown stay in the adapter.
		box.pause().resume();
		assertTrue(TestServer.waitFor(() -> "暂无试卷记录".equals(ShadowToast.getTextOfLatestToast())));

		ListView list = (ListView) activity.findViewById(R.id.lv);
		// The first paper still on screen must open with its own ID.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent exam = shadowOf(activity).getNextStartedActivity();
		assertEquals(((PaperInfo) papers(activity).getItem(0)).getPaperId(),
				((PaperInfo) exam.getSerializableExtra("paperInfo")).getPaperId());
	}

	@Test
	public void netSchoolPapersAreStoredForOffline() throws Exception {
		ExamBoxActivity online = open(R.id.box_net_paper);
		assertTrue(TestServer.waitFor(() -> papers(online) != null && papers(online).getCount() == 1));
		// The server offers one net-school paper, 5003.
		assertEquals("5003", ((PaperInfo) papers(online).getItem(0)).getPaperId());
		// Drained so that the fetched papers are stored before the server goes away.
		BoxFixture.drainWorker();

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline now and with no server; nulling the field stops tearDown from stopping it a
		// second time.
		shadowOf(cm).setActiveNetworkInfo(null);
		server.stop();
		server = null;
		// A new screen can only get the paper from the device store.
		ExamBoxActivity offline = open(R.id.box_net_paper);
		assertTrue(TestServer.waitFor(() -> papers(offline) != null && papers(offline).getCount() == 1));
		assertEquals("初级会计实务模拟试卷（一）", ((PaperInfo) papers(offline).getItem(0)).getPaperName());
	}
}
