/*
 * Drives the box screen's mistakes and favourites lists through the UI. A test server is started
 * before each test and stopped after it. Each test logs in through BoxFixture, puts submissions or
 * favourites on the server, opens ExamBoxActivity and clicks an entry, then polls until the
 * chapter list's adapter has data. It then checks the chapter grouping, that only one chapter is
 * open at a time, and the intents that start practice. The favourites test calls the page
 * fragment's refresh hook directly to show how empty and non-empty server answers reach the list.
 */
package com.obdera.chinaacc.exam.bank.box;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.box.ui.ExamBoxActivity;
import com.obdera.chinaacc.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.chinaacc.exam.bank.widget.FreshableExpandListView;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: mistakes and favourites by chapter. */
@RunWith(RobolectricTestRunner.class)
public class WrongCollectTest {
	/**
	 * Set in setUp; tearDown stops it only when it is not null.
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
	 * Builds and sets up the box activity and clicks the entry view whose id is given
	 * (R.id.box_wrong or R.id.box_collect here). It then drains the main looper so the click's
	 * posted work has run before the caller looks for views.
	 */
	private static ExamBoxActivity openBoxPage(int entry) {
		ExamBoxActivity activity = Robolectric.buildActivity(ExamBoxActivity.class).setup().get();
		activity.findViewById(entry).performClick();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**
	 * Returns null until the list's adapter has been set, which is why tests poll it with
	 * TestServer.waitFor instead of reading it once.
	 */
	private static ExpandableListAdapter adapterOf(ExamBoxActivity activity) {
		return ((ExpandableListView) activity.findViewById(R.id.xlv)).getExpandableListAdapter();
	}

	@Test
	public void mistakesListChaptersOneOpenAtATimeAndOpenPractice() throws Exception {
		// Submits answers to two questions on point 10111 and runs the sync before the page opens,
		// so the mistakes list has entries to group.
		BoxFixture.submit(server, BoxFixture.submission("0", "10111", "300001=B", "300005=B"));
		ExamBoxTest.runSync();
		ExamBoxActivity activity = openBoxPage(R.id.box_wrong);
		assertTrue(TestServer.waitFor(() -> adapterOf(activity) != null));

		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.xlv);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Two chapter groups are expected; expanding group 1 after group 0 must collapse group 0.
		assertEquals(2, adapter.getGroupCount());
		list.expandGroup(0);
		list.expandGroup(1);
		assertFalse(list.isGroupExpanded(0));
		assertTrue(list.isGroupExpanded(1));

		// The child view is built straight from the adapter rather than found on screen. Clicking
		// its R.id.child_rl row must start DoQuestionActivity for point 10121, marked
		// "from_mistake_point".
		View point = adapter.getChildView(1, 0, true, null, list);
		point.findViewById(R.id.child_rl).performClick();
		Intent practice = shadowOf(activity).getNextStartedActivity();
		assertEquals(DoQuestionActivity.class.getName(), practice.getComponent().getClassName());
		assertEquals("from_mistake_point", practice.getStringExtra("key_from_where_doquestion"));
		assertEquals("10121", practice.getStringExtra("pointId"));

		// The group view's R.id.ib button starts chapter practice for chapter 1011 instead of a
		// point.
		View chapter = adapter.getGroupView(0, false, null, list);
		chapter.findViewById(R.id.ib).performClick();
		practice = shadowOf(activity).getNextStartedActivity();
		assertEquals("from_mistake_chapter", practice.getStringExtra("key_from_where_doquestion"));
		assertEquals("1011", practice.getStringExtra("chapterId"));
	}

	@Test
	public void emptyFavouritesSayIt_pullToRefreshAsksTheServer() {
		// With nothing favourited, opening the page must end in the "暂无收藏" toast; the check polls
		// because loading is asynchronous.
		ExamBoxActivity activity = openBoxPage(R.id.box_collect);
		assertTrue(TestServer.waitFor(() -> "暂无收藏".equals(ShadowToast.getTextOfLatestToast())));

		// The fragment in R.id.root is cast to the refresh listener so the test can trigger a
		// refresh without a swipe gesture.
		FreshableExpandListView.OnRefreshListener page = (FreshableExpandListView.OnRefreshListener) activity
				.getSupportFragmentManager().findFragmentById(R.id.root);
		// an empty answer falls back to the favourites on the phone
		server.answerOnce("getErrorOrCollectQue.shtm", "");
		// Clearing toasts first means the next wait can only pass on a toast raised by this
		// refresh, not the one left from opening the page.
		ShadowToast.reset();
		page.onRefresh();
		assertTrue(TestServer.waitFor(() -> "暂无收藏".equals(ShadowToast.getTextOfLatestToast())));

		// After question 300004 of chapter 1011 is favourited on the server, a refresh must give
		// one group whose first child is point 10112.
		BoxFixture.favourite(server, "300004", "1011");
		FreshableExpandListView list = (FreshableExpandListView) activity.findViewById(R.id.xlv);
		page.onRefresh();
		assertTrue(TestServer.waitFor(() -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() == 1));
		assertEquals("10112", ((com.obdera.chinaacc.exam.bank.box.entity.PointerInfo)
				list.getExpandableListAdapter().getChild(0, 0)).pointID);
	}
}
