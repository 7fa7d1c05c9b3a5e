/*
 * Tests knowledge-point search. Keywords are trimmed and must be 2 to 20 characters. An error page
 * in place of results shows the failure page. Results open practice, searched keywords are listed
 * as history on later screens until cleared, and the voice button fills the keyword. search types
 * a keyword, clicks the button and idles the looper. shownList finds whichever list is visible in
 * the result area.
 */
package com.obdera.chinaacc.exam.bank.box;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.iflytek.cloud.SpeechRecognizer;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.box.entity.PointMastInfo;
import com.obdera.chinaacc.exam.bank.box.ui.SearchActivity;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: knowledge-point search by typed or spoken keyword, with its history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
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

	/** The visible list of the result area (history or results). */
	private static ListAdapter shownList(SearchActivity activity) {
		// The result area holds pages such as the history, the results and the failure page; the
		// first visible page that has a list wins.
		ViewGroup area = (ViewGroup) activity.findViewById(R.id.fl);
		for (int i = 0; i < area.getChildCount(); i++) {
			View page = area.getChildAt(i);
			ListView list = (ListView) page.findViewById(R.id.lv);
			if (page.getVisibility() == View.VISIBLE && list != null) {
				return list.getAdapter();
			}
		}
		// Returned when no visible page has a list, e.g. after the history is cleared.
		return null;
	}

	private static void search(SearchActivity activity, String keyword) {
		((EditText) activity.findViewById(R.id.search_point_name)).setText(keyword);
		activity.findViewById(R.id.search_point_btn).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void keywordMustBeTwoToTwentyCharacters() {
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Trimmed, this keyword is 1 character, below the minimum of 2.
		search(activity, " 会 ");
		assertEquals("您搜索的知识点名称过短", ShadowToast.getTextOfLatestToast());
		// 21 characters, one over the maximum of 20.
		search(activity, "一二三四五六七八九十一二三四五六七八九十一");
		assertEquals("您搜索的知识点名称过长", ShadowToast.getTextOfLatestToast());
		// Trimmed to 2 characters, so it is accepted and two results come back.
		search(activity, "  会计 ");
		assertTrue(TestServer.waitFor(() -> shownList(activity) != null && shownList(activity).getCount() == 2));
	}

	@Test
	public void errorPageInsteadOfResultsShowsTheFailedSearch() {
		// Only the next search gets an HTML error page instead of JSON.
		server.answerOnce("getKnowledgeSearch.shtm", "<html><body>502 Bad Gateway</body></html>");
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search(activity, "会计");
		// Child 1 of the result area is the failure page, added after the empty page at index 0.
		View failed = ((ViewGroup) activity.findViewById(R.id.fl)).getChildAt(1);   // added after the empty page
		assertTrue(TestServer.waitFor(() -> failed.getVisibility() == View.VISIBLE));
	}

	@Test
	public void resultsOpenPractice_historyIsKeptAndCleared_voiceFillsTheKeyword() {
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity activity = controller.get();
		search(activity, "会计");
		assertTrue(TestServer.waitFor(() -> shownList(activity) != null && shownList(activity).getCount() == 2));
		ListAdapter results = shownList(activity);
		// The second result is point 10112.
		assertEquals("10112", ((PointMastInfo) results.getItem(1)).pointID);
		ListView list = (ListView) ((View) activity.findViewById(R.id.fl)).findViewById(R.id.lv);
		// The row is built straight from the adapter so its practice button can be clicked.
		View row = results.getView(1, null, list);
		row.findViewById(R.id.ib).performClick();
		Intent practice = shadowOf(activity).getNextStartedActivity();
		assertEquals(DoQuestionActivity.class.getName(), practice.getComponent().getClassName());
		assertEquals("from_point", practice.getStringExtra("key_from_where_doquestion"));
		assertEquals("10112", practice.getStringExtra("pointId"));
		// The first screen is destroyed before a second one is built to read the history.
		controller.pause().stop().destroy();

		ActivityController<SearchActivity> again = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity second = again.get();
		ShadowLooper.idleMainLooper();
		ListAdapter history = shownList(second);
		// The keyword searched on the first screen heads the history list.
		assertEquals("会计", history.getItem(0));
		// the last row clears the history
		history.getView(history.getCount() - 1, null, null).performClick();
		ShadowLooper.idleMainLooper();
		// Null means no visible list remains in the result area.
		assertEquals(null, shownList(second));
		again.pause().stop().destroy();
		SearchActivity third = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// A third screen also shows no history, so the clearing has been stored.
		assertEquals(null, shownList(third));

		// Queues the text the recognizer returns. The keyword field must show it without the
		// trailing full stop.
		SpeechRecognizer.setNextText("存货。");
		third.findViewById(R.id.search_point_voice).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("存货", ((EditText) third.findViewById(R.id.search_point_name)).getText().toString());
	}
}
