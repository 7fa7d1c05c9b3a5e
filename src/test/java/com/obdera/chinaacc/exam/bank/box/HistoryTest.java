package com.obdera.chinaacc.exam.bank.box;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.box.entity.HisInfo;
import com.obdera.chinaacc.exam.bank.box.ui.ExamBoxActivity;
import com.obdera.chinaacc.exam.bank.exam.ui.AnswerResultActivity;
import com.obdera.chinaacc.exam.bank.widget.FreshableListView;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the answer history, its paging and the report it opens. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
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

	private static ListAdapter records(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Test
	public void historyPagesByFiftyAndOpensTheReport() {
		String[] papers = new String[51];
		for (int i = 0; i < papers.length; i++) {
			papers[i] = BoxFixture.submission("1", i == 50 ? "5002" : "5001", "300001=A");
		}
		BoxFixture.submit(server, papers);
		ExamBoxActivity activity = Robolectric.buildActivity(ExamBoxActivity.class).setup().get();
		activity.findViewById(R.id.box_history).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) activity.findViewById(R.id.lv);
		assertTrue(TestServer.waitFor(() -> records(list) != null && records(list).getCount() == 50));
		// newest first: the last one sent was paper 5002
		assertEquals("5002", ((HisInfo) records(list).getItem(0)).paperViewID);

		((FreshableListView.OnLoadMoreListener) activity.getSupportFragmentManager()
				.findFragmentById(R.id.root)).onLoadMore();
		assertTrue(TestServer.waitFor(() -> records(list).getCount() == 51));
		assertEquals("没有更多数据!", ShadowToast.getTextOfLatestToast());

		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent report = shadowOf(activity).getNextStartedActivity();
		assertEquals(AnswerResultActivity.class.getName(), report.getComponent().getClassName());
		assertTrue(report.getBooleanExtra("isHistory", false));
		HisInfo first = (HisInfo) records(list).getItem(0);
		assertEquals(first.paperScoreID, report.getStringExtra("paperScoreID"));
		assertEquals("5002", report.getStringExtra("paperID"));
	}
}
