/*
 * Tests the learning report screen in three situations. Offline, the JSON cached under the
 * learnReport101 preference fills the views. With empty server answers, the cache stays on screen,
 * a sync-failure toast appears and the hornorsave preference is emptied. Online, the fetched
 * report is cached and shown, and its total score picks the honor title. Each test starts a server
 * and logs in first.
 */
package com.obdera.chinaacc.exam.bank.box;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.entity.LearnReportInfo;
import com.obdera.chinaacc.exam.bank.box.ui.LearnReportActivity;
import com.obdera.chinaacc.exam.bank.box.ui.fragmentt.HonorInfoFragment;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the learning report, cached and fresh, with its honor. */
@RunWith(RobolectricTestRunner.class)
public class LearnReportTest {
	/**
	 * Cached report used by the first two tests. Its time fields give worked values: 125.5 s is
	 * shown as 2 minutes 5.50 seconds (2 × 60 + 5.5), and 12 as 12.0 seconds. lastScore and
	 * todayScore make the change text, and the date of the last userscore entry goes into the
	 * since-date text.
	 */
	private static final String CACHED = "{\"code\":1,\"totalScore\":\"55\",\"scoreRank\":\"30%\","
			+ "\"scoreChange\":{\"lastScore\":\"50\",\"todayScore\":\"55\"},\"master\":\"25%\",\"basicMastery\":\"25%\","
			+ "\"notMaster\":\"25%\",\"notPractice\":\"25%\",\"userscore\":[{\"data\":\"2025-03-02\",\"score\":55},"
			+ "{\"data\":\"2025-03-01\",\"score\":50}],\"cumurightPer\":\"60%\",\"learningTime\":3725,"
			+ "\"radiAvgSpendTime\":125.5,\"multiAvgSpendTime\":30,\"judgAvgSpendTime\":12}";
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

	private static String text(LearnReportActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void offlineTheCachedReportIsShown() {
		// Stored before the activity is built, so it is present when the screen first looks for
		// the cache.
		AppPreferences.getInstance().putString("learnReport101", CACHED);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline, so the screen shows the cache
		// instead of requesting.
		shadowOf(cm).setActiveNetworkInfo(null);
		LearnReportActivity activity = Robolectric.buildActivity(LearnReportActivity.class).setup().get();
		assertEquals("55", text(activity, R.id.tv_score));
		assertEquals("超过了30%的考生", text(activity, R.id.tv_score_rank));
		// lastScore comes first, then todayScore: 50 then 55.
		assertEquals("50分——55分", text(activity, R.id.tv_score_change));
		assertEquals("(统计自2025-03-01)", text(activity, R.id.tv_from_days));
		// 125.5 s splits into 2 minutes and 5.50 seconds.
		assertEquals("单选题平均用时：2分5.50秒", text(activity, R.id.sin_avg));
		assertEquals("判断题平均用时：12.0秒", text(activity, R.id.jug_avg));
	}

	/** Empty answers to the report and to its honor leave the cached report and say the sync failed. */
	@Test
	public void emptyAnswersKeepTheCachedReport() {
		AppPreferences prefs = AppPreferences.getInstance();
		prefs.putString("learnReport101", CACHED);
		// Set to a non-empty value so the test can see that the failed honor request empties it.
		prefs.putString("hornorsave", "earlier");
		server.answerOnce("getReprot.shtm", "");
		server.answerOnce("getHonorInfo.shtm", "");
		LearnReportActivity activity = Robolectric.buildActivity(LearnReportActivity.class).setup().get();
		// Both responses arrive asynchronously, so the toast and the emptied preference are
		// awaited together.
		assertTrue(TestServer.waitFor(() -> "同步失败".equals(ShadowToast.getTextOfLatestToast())
				&& prefs.getString("hornorsave", "").isEmpty()));
		// The failed refresh leaves the cached total of 55 on screen.
		assertEquals("55", text(activity, R.id.tv_score));
	}

	@Test
	public void freshReportIsFetchedCachedAndGivesTheHonor() {
		BoxFixture.submit(server, BoxFixture.submission("0", "10111", "300001=A", "300002=N", "300003=C"));
		LearnReportActivity activity = Robolectric.buildActivity(LearnReportActivity.class).setup().get();
		AppPreferences prefs = AppPreferences.getInstance();
		// Polls until the fetched report has been written to the preference cache.
		assertTrue(TestServer.waitFor(() -> !prefs.getString("learnReport101", "").isEmpty()));
		// The cached JSON is parsed so that the views are compared with the fetched values rather
		// than with fixed numbers.
		LearnReportInfo fresh = new Gson().fromJson(prefs.getString("learnReport101", ""), LearnReportInfo.class);
		// A non-zero total shows that the seeded submission was counted and the comparisons below
		// test real data.
		assertNotEquals("0", fresh.totalScore);
		assertEquals(fresh.totalScore, text(activity, R.id.tv_score));
		assertEquals(fresh.master, text(activity, R.id.master));
		assertEquals(fresh.notPractice, text(activity, R.id.no_train));

		float score = Float.parseFloat(fresh.totalScore);
		// Same thresholds the test expects the screen to use: 80 and above gives the first title,
		// 60 to below 80 the second (e.g. 65), lower the third.
		String honor = score >= 80 ? "会计学霸" : score >= 60 ? "会计达人" : "会计学徒";
		assertTrue(TestServer.waitFor(() -> honor.equals(text(activity, R.id.tv_head))));

		activity.findViewById(R.id.iv_rank).performClick();
		ShadowLooper.idleMainLooper();
		HonorInfoFragment detail = (HonorInfoFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.root);
		// The honor detail fragment must list three rows.
		assertEquals(3, ((ListView) detail.getView().findViewById(R.id.lv)).getAdapter().getCount());
	}
}
