/*
 * Exercises ChooseCourseActivity, the course home with a subject popup, a chapter list with
 * points, an ad banner and back handling, against a local ExamServer. Screens helpers set the
 * logged-in state, load the majors and read view text. The chosen major and subject are kept in
 * AppPreferences, and picking a subject in the popup rewrites them before the chapters are fetched
 * again. The popup helpers always read the latest PopupWindow from the shadow application. Loaded
 * data arrives asynchronously, so each check on it waits through TestServer.waitFor.
 */
package com.obdera.chinaacc.exam.bank.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.ui.ChooseCourseActivity;
import com.obdera.chinaacc.exam.bank.box.entity.ChapterInfo;
import com.obdera.chinaacc.exam.bank.box.ui.ExamBoxActivity;
import com.obdera.chinaacc.exam.bank.box.ui.LearnReportActivity;
import com.obdera.chinaacc.exam.bank.exam.fragment.ExamBaseDialogFragment;
import com.obdera.chinaacc.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.chinaacc.exam.bank.widget.FreshableExpandListView;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the old course home, started by intent: subject popup, chapters and points, practice, banner, refresh, back. */
@RunWith(RobolectricTestRunner.class)
public class CourseHomeTest {
	private ExamServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
		// Every test here runs as a logged-in user.
		Screens.loggedIn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static PopupWindow popup() {
		// Returns null until a popup has been shown, which is why the no-subject test checks for
		// null before isShowing.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static ListView popupList(int id) {
		// Looked up in the latest popup's content view on each call, so a replaced popup is always
		// the one read.
		return (ListView) popup().getContentView().findViewById(id);
	}

	private static void tapRow(ListView list, int position) {
		// Builds the row view with a null convertView and passes the position as both position and
		// id before firing the item click.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void chosenSubjectShowsChaptersAndAPointOpensPractice() {
		Screens.loadMajors();
		// A saved major 1 and subject 101 make the screen load that subject's chapters instead of
		// opening the popup by itself.
		AppPreferences.getInstance().setSelectedMajorId("1");
		AppPreferences.getInstance().saveSubjectId("101");
		ChooseCourseActivity activity = Robolectric.buildActivity(ChooseCourseActivity.class).setup().get();
		FreshableExpandListView chapters = (FreshableExpandListView) activity.findViewById(R.id.chapter_list);
		assertTrue(TestServer.waitFor(() -> chapters.getExpandableListAdapter() != null
				&& chapters.getExpandableListAdapter().getGroupCount() == 2));

		// the subject popup: the second category, then its first subject
		activity.findViewById(R.id.main_head_button).performClick();
		assertTrue(popup().isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_darkview).getVisibility());
		// the categories come with the majors' reply, which may arrive after the chapters'
		assertTrue(TestServer.waitFor(() -> popupList(R.id.pop_listview_left).getAdapter() != null));
		// Index 1 is the second category; the server gives it two subjects, and the first of them
		// becomes subject 201 of major 2.
		tapRow(popupList(R.id.pop_listview_left), 1);
		ListView subjects = popupList(R.id.pop_listview_right);
		assertEquals(2, subjects.getAdapter().getCount());
		tapRow(subjects, 0);
		assertFalse(popup().isShowing());
		assertEquals("中级会计实务", Screens.text(activity.findViewById(R.id.main_title_name)));
		assertEquals("2", AppPreferences.getInstance().getMajorId());
		assertEquals("201", AppPreferences.getInstance().getSubjectId());
		ExpandableListAdapter adapter = chapters.getExpandableListAdapter();
		// The adapter captured here is the same object that later holds the new subject's
		// chapters, so the wait checks its first group name to know the reload is done.
		assertTrue(TestServer.waitFor(() -> adapter.getGroupCount() == 2
				&& "第一章 存货".equals(((ChapterInfo) adapter.getGroup(0)).chapterName)));

		// a chapter opens with its points; a point opens its practice
		chapters.performItemClick(null, chapters.getHeaderViewsCount(), 0);
		assertTrue(TestServer.waitFor(() -> adapter.getChildrenCount(0) == 2));
		// One past the open chapter is its first point, which starts practice with that point's
		// id.
		chapters.performItemClick(null, chapters.getHeaderViewsCount() + 1, 0);
		Intent practice = shadowOf(activity).getNextStartedActivity();
		assertEquals(DoQuestionActivity.class.getName(), practice.getComponent().getClassName());
		assertEquals("from_point", practice.getStringExtra("key_from_where_doquestion"));
		assertEquals("20111", practice.getStringExtra("pointId"));

		// the report and the exam box
		activity.findViewById(R.id.main_image_button).performClick();
		// The report and the exam box are each checked through the next started activity, which is
		// consumed on reading.
		assertEquals(LearnReportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.public_title_right_button).performClick();
		assertEquals(ExamBoxActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// pull to refresh fetches the chapters again
		Screens.pullDown(chapters);
		// isRefreshing is already true right after the pull and turns false once the reply is in.
		assertTrue(chapters.isRefreshing());
		assertTrue(TestServer.waitFor(() -> !chapters.isRefreshing()));
		assertEquals(2, adapter.getGroupCount());

		// back asks before closing the app
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Runs the posted dialog work so the fragment can be found by its tag.
		ShadowLooper.idleMainLooper();
		ExamBaseDialogFragment dialog = (ExamBaseDialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("startExamDialog");
		// The left button of the dialog is the one that closes the app.
		dialog.getDialog().findViewById(R.id.dialog_bottom_left_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	/** The banner: the ads from AdLoader, one dot each, turning by themselves; the close button hides it. */
	@Test
	public void bannerShowsTheAdsAndTurnsUntilClosed() {
		Screens.loadMajors();
		AppPreferences.getInstance().setSelectedMajorId("1");
		AppPreferences.getInstance().saveSubjectId("101");
		ChooseCourseActivity activity = Robolectric.buildActivity(ChooseCourseActivity.class).setup().get();
		ViewPager banners = (ViewPager) activity.findViewById(R.id.listview_viewpage_banners);
		// Two ads are served; with two ads, v_dot1 is visible and v_dot2 is gone.
		assertTrue(TestServer.waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.v_dot1).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.v_dot2).getVisibility());
		assertEquals(0, banners.getCurrentItem());
		// The current item moves to 1 with no swipe, within waitFor's limit, which shows the
		// banner turns by itself.
		assertTrue(TestServer.waitFor(() -> banners.getCurrentItem() == 1));

		activity.findViewById(R.id.banner_close_button).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.listview_banner_all).getVisibility());
	}

	/** With no subject chosen yet the popup opens by itself, listing the categories fetched from the server. */
	@Test
	public void withoutASubjectThePopupOpensToChooseOne() {
		// No major or subject is saved in this test, so the popup opens without a tap.
		ChooseCourseActivity activity = Robolectric.buildActivity(ChooseCourseActivity.class).setup().get();
		assertTrue(TestServer.waitFor(() -> popup() != null && popup().isShowing()));
		assertTrue(TestServer.waitFor(() -> popupList(R.id.pop_listview_left).getAdapter() != null
				&& popupList(R.id.pop_listview_left).getAdapter().getCount() == 2));
		// The right list already holds two subjects before any category is tapped.
		assertEquals(2, popupList(R.id.pop_listview_right).getAdapter().getCount());
		assertFalse(activity.isFinishing());
	}
}
