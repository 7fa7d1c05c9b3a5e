/*
 * Checks the answer history list reached from the exam box. Papers seeded on the test server come
 * back newest first in pages of fifty, and a further page is fetched through the fragment's
 * load-more listener. A failed page can be asked for again. A paper handed in while the server is
 * down is still listed and opens from the answers kept on the device. Each test starts a server
 * and logs in, and tearDown stops whichever server is in the field at the end.
 */
package com.obdera.chinaacc.exam.bank.box;

import android.app.Application;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.app.request.TokenTask;
import com.obdera.chinaacc.exam.bank.app.utils.DateUtil;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.HisInfo;
import com.obdera.chinaacc.exam.bank.box.ui.ExamBoxActivity;
import com.obdera.chinaacc.exam.bank.exam.data.ExamDataManager;
import com.obdera.chinaacc.exam.bank.exam.helper.ActivityLauncher;
import com.obdera.chinaacc.exam.bank.exam.ui.AnswerResultActivity;
import com.obdera.chinaacc.exam.bank.widget.FreshableListView;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the answer history, its paging and the report it opens. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	/**
	 * Replaced midway by paperSubmittedWhileTheServerIsDownIsListedAndOpens, so tearDown stops the
	 * second server, not the first.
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

	/**
	 * A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter.
	 * Unwrapping it makes getCount and getItem cover records only, so index 0 is the first record.
	 */
	private static ListAdapter records(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Test
	public void historyPagesByFiftyAndOpensTheReport() {
		// 51 submissions: with pages of 50 the first load holds 50 and the 51st needs a load-more.
		// Only the last one (i == 50) uses paper 5002, so the newest record is recognisable.
		String[] papers = new String[51];
		for (int i = 0; i < papers.length; i++) {
			papers[i] = BoxFixture.submission("1", i == 50 ? "5002" : "5001", "300001=A");
		}
		BoxFixture.submit(server, papers);
		ExamBoxActivity activity = Robolectric.buildActivity(ExamBoxActivity.class).setup().get();
		activity.findViewById(R.id.box_history).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) activity.findViewById(R.id.lv);
		// Polls until the first page of 50 has been loaded and bound.
		assertTrue(TestServer.waitFor(() -> records(list) != null && records(list).getCount() == 50));
		// newest first: the last one sent was paper 5002
		assertEquals("5002", ((HisInfo) records(list).getItem(0)).paperViewID);

		((FreshableListView.OnLoadMoreListener) activity.getSupportFragmentManager()
				.findFragmentById(R.id.root)).onLoadMore();
		// The second page adds the one remaining record (50 + 1 = 51), and the latest toast must
		// be the no-more-data message.
		assertTrue(TestServer.waitFor(() -> records(list).getCount() == 51));
		assertEquals("没有更多数据!", ShadowToast.getTextOfLatestToast());

		// List positions count header views, so adding getHeaderViewsCount selects wrapped record
		// 0.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent report = shadowOf(activity).getNextStartedActivity();
		assertEquals(AnswerResultActivity.class.getName(), report.getComponent().getClassName());
		// The report must open in history mode with the score ID of the clicked record and its
		// paper ID.
		assertTrue(report.getBooleanExtra("isHistory", false));
		HisInfo first = (HisInfo) records(list).getItem(0);
		assertEquals(first.paperScoreID, report.getStringExtra("paperScoreID"));
		assertEquals("5002", report.getStringExtra("paperID"));
	}

	/** A load-more answered with an empty body fails without a crash, and a later scroll asks again. */
	@Test
	public void loadMoreThatFailsCanBeAskedAgain() throws InterruptedException {
		String[] papers = new String[51];
		// Arrays.fill puts the same submission string in all 51 slots; the server stores each as
		// its own paper.
		Arrays.fill(papers, BoxFixture.submission("1", "5001", "300001=A"));
		BoxFixture.submit(server, papers);
		ExamBoxActivity activity = Robolectric.buildActivity(ExamBoxActivity.class).setup().get();
		activity.findViewById(R.id.box_history).performClick();
		ShadowLooper.idleMainLooper();
		FreshableListView list = (FreshableListView) activity.findViewById(R.id.lv);
		assertTrue(TestServer.waitFor(() -> records(list) != null && records(list).getCount() == 50));
		// Called before the local table is emptied, so work pending from the first load is done by
		// the time of the delete.
		BoxFixture.drainWorker();
		// no records on the phone, so the reload after the failure says so
		HonorManager.getInstance().delete("qz_finished_paper_exam_history", null, null);

		// Only the next history request gets an empty body; later requests are answered normally.
		server.answerOnce("getHistoryPaperList.shtm", "");
		// First visible 0 with visible count equal to the total count means the list is scrolled
		// to its end, which asks for the next page.
		list.onScroll(list, 0, list.getCount(), list.getCount());
		// After the failed page the screen reloads from the emptied local table and shows the
		// no-records toast.
		assertTrue(TestServer.waitFor(() -> "暂无答卷记录".equals(ShadowToast.getTextOfLatestToast())));
		// The same scroll now reaches the server again and the missing record arrives: 50 + 1 =
		// 51.
		list.onScroll(list, 0, list.getCount(), list.getCount());
		assertTrue(TestServer.waitFor(() -> records(list).getCount() == 51));
	}

	/**
	 * A paper handed in while the stand-in is down keeps its record on the phone: the history lists it after the
	 * server's papers, and it opens from the answers kept on the phone.
	 */
	@Test
	public void paperSubmittedWhileTheServerIsDownIsListedAndOpens() throws InterruptedException {
		// Stopped before the paper is handed in, so the submission cannot reach any server.
		server.stop();
		Application app = RuntimeEnvironment.getApplication();
		// Kept so the history record's createTime can be compared with it.
		String time = DateUtil.formatDate(new Date());
		HashMap<String, String> answers = new HashMap<>();
		answers.put("300001", "A");   // right: 2 points
		// what DoQuestionActivity keeps on the phone as it hands the paper in
		ExamDataManager.getInstance().saveAnswers("1", null, "5001", answers, null, time);
		// One submission in a JSON array, for paper 5001 with answer A to question 300001.
		ActivityLauncher.showResult(app, true, "[" + BoxFixture.submission("1", "5001", "300001=A") + "]", null, 60,
				null, time, "1", "5001", null, "15", "1", null, null, null, "from_paper", "试卷5001");
		// Building the result activity from the intent that showResult started performs the
		// hand-in.
		Robolectric.buildActivity(AnswerResultActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		// Each TokenTask thread is joined for up to 5 s, so the failed submit is over before a new
		// server starts and cannot reach it.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof TokenTask) {
				t.join(5000);   // the submit first fetches a token: nobody answers, so nothing is sent
			}
		}

		// The new server knows nothing of paper 5001; it only gets paper 5002.
		server = TestServer.start();
		BoxFixture.submit(server, BoxFixture.submission("1", "5002", "300005=A"));
		ExamBoxActivity activity = Robolectric.buildActivity(ExamBoxActivity.class).setup().get();
		activity.findViewById(R.id.box_history).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) activity.findViewById(R.id.lv);
		// Two records are expected: the server's paper and the one kept on the device.
		assertTrue(TestServer.waitFor(() -> records(list) != null && records(list).getCount() == 2));
		// The server's paper comes first; the device-only record follows it at index 1.
		assertEquals("5002", ((HisInfo) records(list).getItem(0)).paperViewID);
		HisInfo unsent = (HisInfo) records(list).getItem(1);
		assertEquals("5001", unsent.paperViewID);
		assertEquals("试卷5001", unsent.paperViewName);
		assertEquals(time, unsent.createTime);

		// Header count + 1 selects wrapped record 1, the unsent paper.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("0", intent.getStringExtra("paperScoreID"));   // no server score: the report reads the phone's answers
		AnswerResultActivity report = Robolectric.buildActivity(AnswerResultActivity.class, intent).setup().get();
		// Polls until the report has built its grade view; 2.0 comes from the one right answer
		// worth 2 points.
		assertTrue(TestServer.waitFor(() -> report.findViewById(R.id.exam_answer_result_grade) != null));
		assertEquals("2.0", ((TextView) report.findViewById(R.id.exam_answer_result_grade)).getText().toString());
	}
}
