/*
 * Drives the question list screens under Robolectric against a local ExamServer. askOnServer posts
 * questions straight to the server as form requests. An activity is then built, and the test polls
 * with TestServer.waitFor until the list's row count matches, because the rows arrive after the
 * activity's setup returns. rows and titles read the adapter while skipping the XListView header
 * and footer views. serverAt swaps the configured memberapi address, so the same screen can be
 * built with and without a reachable server. setUp marks the user as logged in with a course and
 * school id before any screen is built.
 */
package com.obdera.chinaacc.exam.bank.faq;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.ui.MessageListActivity;
import com.obdera.chinaacc.exam.bank.faq.entity.FaqItem;
import com.obdera.chinaacc.exam.bank.faq.ui.FaqListActivity;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.widget.XListView;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** "My questions" (FaqListActivity) and its twin under 消息 (MessageListActivity) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FaqListTest {
	/**
	 * Assigned in setUp and stopped in tearDown; askOnServer and the serverAt calls build their
	 * URLs from its baseUrl.
	 */
	private ExamServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
		// Same value as the uid that askOnServer posts with each question.
		PageExtra.setCourseId("10000001");
		PageExtra.setSchoolId("sampleuser");
		PageExtra.setLoggedIn(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The demo user asks a question on the server (what another device of the user would have sent). */
	private void askOnServer(String title) throws IOException {
		// Title and content are URL-encoded as UTF-8, since the form is sent as
		// x-www-form-urlencoded; the content is the title plus a fixed suffix.
		String body = "uid=10000001&boardID=1&title=" + URLEncoder.encode(title, "UTF-8") + "&content="
				+ URLEncoder.encode(title + "的内容", "UTF-8");
		// The URL is built from the running server's baseUrl at call time, so it follows whatever
		// port this test's server got.
		HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl()
				+ "/mobile/qzbank/version2.0/faq/saveQuestionFaq.shtm").openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response code sends the request; any answer other than 200 fails the test
		// before a screen is built.
		assertEquals(200, conn.getResponseCode());
		// The reply body is not needed, only closed so the connection ends.
		conn.getInputStream().close();
	}

	private static int rows(XListView list) {
		ListAdapter adapter = list.getAdapter();
		// With no adapter yet the count is 0; otherwise headers and footers are taken off, e.g. an
		// adapter count of 4 with one header and one footer gives 2 rows.
		return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static Set<String> titles(XListView list) {
		Set<String> titles = new HashSet<>();
		for (int i = 0; i < rows(list); i++) {
			// Adapter positions include the header views, so row i sits at i plus the header
			// count; each data row is cast to FaqItem, and equal titles collapse in the set.
			titles.add(((FaqItem) list.getAdapter().getItem(i + list.getHeaderViewsCount())).getTitle());
		}
		return titles;
	}

	/** The "查看更多" footer: the last view of the list's adapter. */
	private static TextView footer(XListView list) {
		// Only valid once an adapter is set; a null convertView makes the adapter return the
		// footer view itself, whose visibility says whether more pages remain.
		return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** A pull to refresh that starts on the first row. */
	public static void pullDown(XListView list) {
		// All four events share the down time t; the gesture starts at y 10 near the top and drags
		// 390 pixels down over 150 ms before release.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** Points the app's server address elsewhere: a closed port stands for "no network". */
	private static void serverAt(String baseUrl) {
		// Writes into the shared ConfigManager properties, so the address stays changed after the
		// activity is gone until it is set again.
		ConfigManager.getInstance().getProperties().setProperty("memberapi", baseUrl);
	}

	/** Job 1: empty state, the server's questions, pull to refresh, and the cache shown when the server is away. */
	@Test
	public void myQuestionsShowTheEmptyStateThenLoadRefreshAndComeFromTheCache() throws IOException {
		// A closed local port makes the first load fail, so the empty state and the failure toast
		// can be checked.
		serverAt("http://127.0.0.1:1");
		FaqListActivity offline = Robolectric.buildActivity(FaqListActivity.class).setup().get();
		// The request fails off the main thread, so the toast is polled for rather than read at
		// once.
		assertTrue(TestServer.waitFor(() -> "网络异常 请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("我的提问", ((TextView) offline.findViewById(R.id.public_title)).getText().toString());
		assertEquals(View.VISIBLE, offline.findViewById(R.id.rl_no_data).getVisibility());
		assertEquals(View.GONE, offline.findViewById(R.id.xv_faq_list).getVisibility());
		// Set back before questions are posted, so the next screen reaches the server.
		serverAt(server.baseUrl());

		askOnServer("存货的期末计量");
		askOnServer("固定资产折旧");
		FaqListActivity activity = Robolectric.buildActivity(FaqListActivity.class).setup().get();
		XListView list = activity.findViewById(R.id.xv_faq_list);
		assertTrue(TestServer.waitFor(() -> rows(list) == 2));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rl_no_data).getVisibility());
		assertEquals(new HashSet<>(Arrays.asList("存货的期末计量", "固定资产折旧")), titles(list));
		// Two questions are fewer than a full page, so the more footer stays hidden.
		assertEquals(View.GONE, footer(list).getVisibility());

		askOnServer("应收账款坏账");
		pullDown(list);
		// The third question posted after the first load appears only through the pull to refresh.
		assertTrue(TestServer.waitFor(() -> rows(list) == 3));
		assertTrue(titles(list).contains("应收账款坏账"));

		serverAt("http://127.0.0.1:1");
		// Cleared so the wait below sees this screen's toast and not the one left from the first
		// offline build.
		ShadowToast.reset();
		FaqListActivity again = Robolectric.buildActivity(FaqListActivity.class).setup().get();
		XListView cached = again.findViewById(R.id.xv_faq_list);
		assertTrue(TestServer.waitFor(() -> "网络异常 请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
		// Three rows while offline: the list shown is the one kept from the last successful
		// refresh.
		assertEquals(3, rows(cached));
		assertEquals(View.VISIBLE, cached.getVisibility());
	}

	/** Paging: a full page opens "查看更多", which asks for the next range; a short page closes it. */
	@Test
	public void loadMoreFetchesTheNextPageUntilAShortPage() throws IOException {
		// Twelve questions give a first page of ten and a short second page of two.
		for (int i = 1; i <= 12; i++) {
			askOnServer("第" + i + "个问题");
		}
		FaqListActivity activity = Robolectric.buildActivity(FaqListActivity.class).setup().get();
		XListView list = activity.findViewById(R.id.xv_faq_list);
		// Only ten arrive at first, showing the page size; a full page makes the footer visible.
		assertTrue(TestServer.waitFor(() -> rows(list) == 10));
		TextView more = footer(list);
		assertEquals(View.VISIBLE, more.getVisibility());
		assertEquals("查看更多", more.getText().toString());

		// The click asks for the next range; two more rows arrive, and because that page holds
		// fewer than ten the footer hides.
		more.performClick();
		assertTrue(TestServer.waitFor(() -> rows(list) == 12));
		assertEquals(12, titles(list).size());
		assertEquals(View.GONE, footer(list).getVisibility());
	}

	/** The same list under 消息: the server's questions replace the empty list. */
	@Test
	public void messageListShowsTheQuestionsUnderItsTitle() throws IOException {
		askOnServer("长期股权投资");
		MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		XListView list = activity.findViewById(R.id.xv_faq_list);
		assertEquals("消息", ((TextView) activity.findViewById(R.id.public_title)).getText().toString());
		// One question posted gives one row, replacing the empty list.
		assertTrue(TestServer.waitFor(() -> rows(list) == 1));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertTrue(titles(list).contains("长期股权投资"));
	}
}
