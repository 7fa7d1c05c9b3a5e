/*
 * Tests SubjectChooseActivity, the main screen with one tab and fragment per subject of the chosen
 * major. Each fragment holds an expandable chapter list whose header shows a count-down, weekly
 * counts, a score and the last place. Pages are reached through SubjectFragmentRegistry by index,
 * and rows are clicked by flat position below the list headers. Online tests wait for replies from
 * the local ExamServer. Offline tests first fill ChapterCache, PointCache and AppPreferences and
 * call TestServer.offline; the screen then shows the stored data without any wait. setUp logs in
 * and selects major 1 with its name before any screen opens.
 */
package com.obdera.chinaacc.exam.bank.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.app.db.PointCache;
import com.obdera.chinaacc.exam.bank.app.db.ChapterCache;
import com.obdera.chinaacc.exam.bank.app.entity.ChapterEntity;
import com.obdera.chinaacc.exam.bank.app.entity.HonorInfo;
import com.obdera.chinaacc.exam.bank.app.entity.PointBean;
import com.obdera.chinaacc.exam.bank.app.fragment.SubjectFragmentRegistry;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.request.HonorInfoRequest;
import com.obdera.chinaacc.exam.bank.app.ui.LoginActivity;
import com.obdera.chinaacc.exam.bank.app.ui.SettingActivity;
import com.obdera.chinaacc.exam.bank.app.ui.SubjectChooseActivity;
import com.obdera.chinaacc.exam.bank.app.utils.TokenLoader;
import com.obdera.chinaacc.exam.bank.box.entity.ChapterInfo;
import com.obdera.chinaacc.exam.bank.box.ui.ExamBoxActivity;
import com.obdera.chinaacc.exam.bank.box.ui.LearnReportActivity;
import com.obdera.chinaacc.exam.bank.exam.fragment.ExamBaseDialogFragment;
import com.obdera.chinaacc.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.chinaacc.exam.bank.widget.CustomView;
import com.obdera.chinaacc.exam.bank.widget.FreshableExpandListView;
import com.obdera.chinaacc.exam.bank.widget.indicator.TabPageIndicator;
import com.obdera.stub.server.ExamServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the main screen, one tab per subject with its chapters and points; the offline branches of both lists. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private ExamServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
		Screens.loggedIn();
		AppPreferences.getInstance().setSelectedMajorId("1");
		// The saved major name is what the title bar shows.
		AppPreferences.getInstance().setMajorName("初级会计职称");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static SubjectChooseActivity open() {
		SubjectChooseActivity activity = Robolectric.buildActivity(SubjectChooseActivity.class).setup().get();
		// Runs what setup posted to the main looper, so the page fragments' views exist before
		// chapterList reads them.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static FreshableExpandListView chapterList(int page) {
		// getView is null until the fragment's view is created, so this is only called after open.
		return (FreshableExpandListView) SubjectFragmentRegistry.get(page).getView().findViewById(R.id.subject_chapter_list);
	}

	/** A view of the page's list header (fragment_subject_select_headview). */
	private static View header(int page, int id) {
		return chapterList(page).findViewById(id);
	}

	/** Clicks the row at a flat position below the list's headers (a chapter, or a point of the open chapter). */
	private static void clickRow(FreshableExpandListView list, int flatPosition) {
		// Passes a null view and id 0; e.g. with chapter 0 open and its two points below it, flat
		// 0 is the chapter and flat 2 its second point.
		list.performItemClick(null, list.getHeaderViewsCount() + flatPosition, 0);
	}

	@Test
	public void subjectTabsShowChaptersAndAPointOpensPractice() {
		Screens.loadMajors();
		SubjectChooseActivity activity = open();

		assertEquals("初级会计职称", Screens.text(activity.findViewById(R.id.public_title)));
		TabPageIndicator tabs = (TabPageIndicator) activity.findViewById(R.id.subjcet_indicator);
		assertEquals("初级会计实务", Screens.text(tabs.getTabView(0)));
		assertEquals("经济法基础", Screens.text(tabs.getTabView(1)));
		// Opening the screen stores the first tab's subject 101 as the shown subject.
		assertEquals("101", AppPreferences.getInstance().getSubjectId());

		FreshableExpandListView list = chapterList(0);
		assertTrue(TestServer.waitFor(() -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() == 2));
		// The count-down reads as digits followed by 天 once the reply is in.
		assertTrue(TestServer.waitFor(() -> Screens.text(list.findViewById(R.id.tv_txt_distanceTime)).matches("\\d+天")));
		assertEquals("0道", Screens.text(list.findViewById(R.id.tv_txt_weekExamCount)));
		// the count-down is kept for offline use under the subject
		assertTrue(AppPreferences.getInstance().getString("countDownAndQuesStat101", "").contains("distanceTime"));

		// a chapter opens with its points; a point opens its practice
		clickRow(list, 0);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertTrue(TestServer.waitFor(() -> adapter.getChildrenCount(0) == 2));
		assertTrue(list.isGroupExpanded(0));
		// The second point of the open chapter: pointId 10112.
		clickRow(list, 2);
		Intent practice = shadowOf(activity).getNextStartedActivity();
		assertEquals(DoQuestionActivity.class.getName(), practice.getComponent().getClassName());
		Bundle extras = practice.getExtras();
		assertEquals("do_question_mode", extras.getString("model_doquestion"));
		assertEquals("from_point", extras.getString("key_from_where_doquestion"));
		assertEquals("10112", extras.getString("pointId"));
		assertEquals("101", extras.getString("subjectID"));
		// Opening a point also stores its name as the last place for this user and subject.
		assertEquals("会计要素", AppPreferences.getInstance().getLastName(Screens.UID, "101"));

		// the second tab is remembered as the shown subject
		tabs.getTabView(1).performClick();
		// Runs the tab switch's posted work before the saved subject is read.
		ShadowLooper.idleMainLooper();
		assertEquals("102", AppPreferences.getInstance().getSubjectId());

		// title bar: settings on the left, the exam box on the right
		activity.findViewById(R.id.public_title_left).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.public_title_right).performClick();
		assertEquals(ExamBoxActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// back asks before closing the app
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ShadowLooper.idleMainLooper();
		Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("startExamDialog");
		assertTrue(dialog instanceof ExamBaseDialogFragment);
		assertFalse(activity.isFinishing());
		((ExamBaseDialogFragment) dialog).getDialog().findViewById(R.id.dialog_bottom_left_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void continueResumesTheLastPlaceAndTheReportNeedsALogin() {
		// Entry type, chapter 1012 as location and 存货 as last point, all for this user and subject
		// 101, which the header turns into the continue row.
		AppPreferences.getInstance().saveEntryInfo(Screens.UID, "101", "from_chatper");
		AppPreferences.getInstance().saveLocation(Screens.UID, "101", "1012");
		AppPreferences.getInstance().saveLastPoint(Screens.UID, "101", "存货");
		Screens.loadMajors();
		SubjectChooseActivity activity = open();

		View last = header(0, R.id.last_do_layout);
		assertEquals(View.VISIBLE, last.getVisibility());
		assertEquals("上次：存货", Screens.text(header(0, R.id.last_name_tv)));
		header(0, R.id.keep_do).performClick();
		Intent resume = shadowOf(activity).getNextStartedActivity();
		assertEquals(DoQuestionActivity.class.getName(), resume.getComponent().getClassName());
		assertEquals("from_chatper", resume.getStringExtra("key_from_where_doquestion"));
		assertEquals("1012", resume.getStringExtra("chapterId"));
		// A chapter entry resumes with the saved chapter id and a pointId of -2.
		assertEquals("-2", resume.getStringExtra("pointId"));

		header(0, R.id.rl_marks).performClick();
		assertEquals(LearnReportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// After logging out, the same score area opens login instead, with the caller marked as
		// ChooseCourseActivity.
		TestServer.loggedOut();
		header(0, R.id.rl_marks).performClick();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("ChooseCourseActivity", login.getStringExtra("from_login_page"));
	}

	@Test
	public void pullToRefreshReloadsTheChapters() {
		Screens.loadMajors();
		SubjectChooseActivity activity = open();
		FreshableExpandListView list = chapterList(0);
		assertTrue(TestServer.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2));

		Screens.pullDown(list);
		// isRefreshing is true right after the pull and turns false when the reply arrives; the
		// list still has its two chapters.
		assertTrue(list.isRefreshing());
		assertTrue(TestServer.waitFor(() -> !list.isRefreshing()));
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertFalse(activity.isFinishing());
	}

	/**
	 * Offline the chapters come from the chapter cache, an opened chapter's points from the point cache, the count-down
	 * from the last reply; the score shows with its honor level.
	 */
	@Test
	public void offlineChaptersAndPointsComeFromTheCaches() {
		Screens.loadMajors();
		Screens.loadHonors();
		// A score of 65 and a count-down reply stored under the key with the subject id added;
		// offline the header shows 30天 and 5道 from it.
		AppPreferences.getInstance().saveScore(Screens.UID, "101", "65");
		AppPreferences.getInstance().saveString("countDownAndQuesStat101",
				"{\"code\":\"1\",\"distanceTime\":\"30\",\"weekExamCount\":\"5\"}");
		// Two chapters of subject 101, named by chapter(), so the second reads 第1012章.
		ChapterCache.getInstance().saveChapters(Arrays.asList(chapter("1011", "101"), chapter("1012", "101")));
		// Points are stored only for chapter 1012, so chapter index 1 opens with two children and
		// chapter 0 with none.
		PointCache.getInstance().saveLocalPoints(Arrays.asList(point("10121", "1012", "货币资金"),
				point("10122", "1012", "存货")), Screens.UID);
		// Everything is stored before going offline and before the screen opens.
		TestServer.offline();

		SubjectChooseActivity activity = open();
		FreshableExpandListView list = chapterList(0);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// No waitFor here: offline the list is filled from the cache during open.
		assertEquals(2, adapter.getGroupCount());
		assertEquals("第1012章", ((ChapterInfo) adapter.getGroup(1)).chapterName);
		assertEquals("30天", Screens.text(header(0, R.id.tv_txt_distanceTime)));
		assertEquals("5道", Screens.text(header(0, R.id.tv_txt_weekExamCount)));
		assertEquals("65", ((CustomView) header(0, R.id.iv_reportNumber)).getPercent());
		// The honor text for score 65 comes from the levels that loadHonors stored.
		assertEquals("已达到及格水平，继续攻克薄弱知识点。", Screens.text(header(0, R.id.tv_txt_honorInfo)));

		// Chapter 0 stays closed, so flat 1 is chapter 1012; once it opens, flat 3 is its second
		// point, 10122.
		clickRow(list, 1);
		assertEquals(2, adapter.getChildrenCount(1));
		assertEquals(0, adapter.getChildrenCount(0));
		clickRow(list, 3);
		Intent practice = shadowOf(activity).getNextStartedActivity();
		assertEquals("10122", practice.getStringExtra("pointId"));
	}

	/** Offline with nothing stored: the list stays empty and the user is asked to go online. */
	@Test
	public void offlineWithoutCachedChaptersAsksToGoOnline() {
		Screens.loadMajors();
		TestServer.offline();
		open();
		FreshableExpandListView list = chapterList(0);
		// Either no adapter or an empty one counts as an empty list.
		assertTrue(list.getExpandableListAdapter() == null || list.getExpandableListAdapter().getGroupCount() == 0);
		assertTrue(TestServer.waitFor(() -> TestServer.lastToast() != null));
		assertEquals(activityString(R.string.please_online_fault), TestServer.lastToast());
		// the empty cache also starts token loads on threads of their own: their replies are for this test, not the next
		assertTrue(TestServer.waitFor(() -> !tokenLoadRunning()));
		ShadowLooper.idleMainLooper();
	}

	/** An empty reply to the honor-level request is read as no levels. */
	@Test
	public void emptyHonorReplyIsReadAsNoLevels() throws Exception {
		// Parsing an empty JSONObject still gives one HonorInfo, and both its point and paper
		// lists are empty.
		HonorInfo honors = new HonorInfoRequest("").parseHonorInfo(new JSONObject()).get(0);
		assertTrue(honors.getPointList().isEmpty() && honors.getPaperList().isEmpty());
	}

	/** A thread of TokenLoader.load (which posts its reply to the main looper as it ends) is still alive. */
	private static boolean tokenLoadRunning() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Matches classes nested in TokenLoader by the $ in their binary name, e.g.
			// TokenLoader$1.
			if (thread.isAlive() && thread.getClass().getName().startsWith(TokenLoader.class.getName() + "$")) {
				return true;
			}
		}
		return false;
	}

	private static String activityString(int res) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(res);
	}

	private static ChapterEntity chapter(String id, String subjectId) {
		ChapterEntity chapter = new ChapterEntity();
		chapter.setChapterId(id);
		chapter.setChapterName("第" + id + "章");
		// A point count of 2 matches the two cached points of chapter 1012.
		chapter.setPointCount("2");
		chapter.setSubjectId(subjectId);
		return chapter;
	}

	private static PointBean point(String id, String chapterId, String name) {
		PointBean point = new PointBean();
		point.setPointId(id);
		// The point code is set to the id itself.
		point.setPointCode(id);
		point.setChapterId(chapterId);
		point.setPointName(name);
		point.setStatus("0.5");
		return point;
	}
}
