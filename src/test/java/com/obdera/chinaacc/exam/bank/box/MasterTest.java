/*
 * Tests the point-mastery screen. setUp seeds answers that leave one point in each mastery degree,
 * and the three pager tabs must list them, not mastered first. A row's button opens practice and
 * the title's right button opens search. A second test reopens the screen within six hours to get
 * the stored list, then zeroes the last-fetch time to force a fresh one. Pages are read through
 * MasterFragmentFactory, whose static cache is cleared before each test.
 */
package com.obdera.chinaacc.exam.bank.box;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.entity.PointMastInfo;
import com.obdera.chinaacc.exam.bank.box.ui.MasterActivity;
import com.obdera.chinaacc.exam.bank.box.ui.SearchActivity;
import com.obdera.chinaacc.exam.bank.box.ui.fragmentt.MasterFragmentFactory;
import com.obdera.chinaacc.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: point mastery in three tabs, from the server or, within six hours, from the store. */
@RunWith(RobolectricTestRunner.class)
public class MasterTest {
	private ExamServer server;

	@Before
	public void setUp() {
		// The fragment cache is static and outlives the activity, so it is cleared so that no test
		// sees fragments built for an earlier one.
		MasterFragmentFactory.fragmentCache.clear();
		server = TestServer.start();
		BoxFixture.logIn();
		// 10111 all right (well), 10112 all wrong (not mastered), 10121 three of four right (basic)
		BoxFixture.submit(server, BoxFixture.submission("0", "10111", "300001=A", "300003=A", "300005=A"),
				BoxFixture.submission("0", "10121", "300005=A"), BoxFixture.submission("0", "10121", "300005=A"),
				BoxFixture.submission("0", "10121", "300005=B"));
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * The pager's adapter is set only after the mastery data arrives, so open polls for it before
	 * returning the controller.
	 */
	private static ActivityController<MasterActivity> open() {
		ActivityController<MasterActivity> controller = Robolectric.buildActivity(MasterActivity.class).setup();
		MasterActivity activity = controller.get();
		assertTrue(TestServer.waitFor(() -> activity.findViewById(R.id.pager) != null
				&& ((ViewPager) activity.findViewById(R.id.pager)).getAdapter() != null));
		return controller;
	}

	/** The points listed on a tab. */
	private static List<String> tab(MasterActivity activity, int index) {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index);
		// Idling lets the pager create the page for the chosen tab before its fragment is read.
		ShadowLooper.idleMainLooper();
		List<String> ids = new ArrayList<String>();
		// The fragment is looked up through the factory's cache, which holds the fragment the
		// pager shows.
		View page = MasterFragmentFactory.getMasterFragment(index).getView();
		ListAdapter adapter = ((ListView) page.findViewById(R.id.lv)).getAdapter();
		// A page without an adapter yields an empty list instead of failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			ids.add(((PointMastInfo) adapter.getItem(i)).pointID);
		}
		return ids;
	}

	@Test
	public void threeTabsByDegree_aRowOpensPractice_searchIconOpensSearch() {
		MasterActivity activity = open().get();
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
		// Tab order: 0 not mastered, 1 basic, 2 well.
		assertEquals("[10112]", tab(activity, 0).toString());
		assertEquals("[10121]", tab(activity, 1).toString());
		assertEquals("[10111]", tab(activity, 2).toString());

		ListView wellList = (ListView) MasterFragmentFactory.getMasterFragment(2).getView().findViewById(R.id.lv);
		// The row is built straight from the adapter, so its button can be clicked without a
		// layout pass.
		View row = wellList.getAdapter().getView(0, null, wellList);
		row.findViewById(R.id.ib).performClick();
		Intent practice = shadowOf(activity).getNextStartedActivity();
		assertEquals(DoQuestionActivity.class.getName(), practice.getComponent().getClassName());
		assertEquals("from_point", practice.getStringExtra("key_from_where_doquestion"));
		assertEquals("10111", practice.getStringExtra("pointId"));

		activity.findViewById(R.id.public_title_right).performClick();
		assertEquals(SearchActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withinSixHoursTheStoredMasteryIsShown() throws Exception {
		ActivityController<MasterActivity> first = open();
		// The first screen is destroyed and its background work drained before new answers are
		// seeded.
		first.pause().stop().destroy();
		BoxFixture.drainWorker();
		// 10122 is practised now, but the list fetched a moment ago is still fresh
		BoxFixture.submit(server, BoxFixture.submission("0", "10122", "300007=ABC"));
		// Opened again within six hours, the screen keeps the stored list, so 10122 is still
		// missing from the well tab.
		MasterActivity cached = open().get();
		assertEquals("[10111]", tab(cached, 2).toString());

		AppPreferences prefs = AppPreferences.getInstance();
		// The key is user name + "lasttime" + subject ID. Setting it to 0 makes the last fetch
		// look older than six hours, which forces a request.
		prefs.putLong(prefs.getUserName() + "lasttime" + prefs.getSubjectId(), 0);
		// Without this the factory would return the cached fragments still showing the old list.
		MasterFragmentFactory.fragmentCache.clear();
		MasterActivity fresh = open().get();
		// The fresh request adds 10122 to the well tab after 10111.
		assertEquals("[10111, 10122]", tab(fresh, 2).toString());
	}
}
