/*
 * Gives the practice and paper tests their shared setup and helpers. Before each test a fresh test
 * server is started and the user, subject 101 and logged-in state are written into PageExtra and
 * AppPreferences; the server is stopped after each test. The static helpers build the intents
 * DoQuestionActivity reads, open it, and poll until its current page fragment has a view. They
 * also tap options, dialog buttons and views, draining the main looper after each tap so posted
 * work has run before assertions. Toast and text readers let tests check what the screen shows.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfo;
import com.obdera.chinaacc.exam.bank.exam.view.OptionPanel;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The demo user logged in on subject 101 against the stand-in server, and the steps the practice tests share. */
public abstract class ExamTestBase {
	/**
	 * The user id the tests pass to ExamDataManager and store through PageExtra.
	 */
	static final String UID = "10000001";
	ExamServer server;

	@Before
	public void logIn() {
		server = TestServer.start();
		// UID is stored as the course id, as the code has it. Together with subject 101 and the
		// logged-in flag, this is the state the screens under test read.
		PageExtra.setCourseId(UID);
		PageExtra.setSubjectId("101");
		PageExtra.setLoggedIn(true);
		AppPreferences.getInstance().saveSubjectId("101");
	}

	@After
	public void stopServer() {
		// There is no null check, so every subclass test relies on logIn having set the server.
		server.stop();
	}

	/**
	 * Builds a practice intent. fromWhere picks the source ("from_point", or "from_chatper" as
	 * spelled), and idKey names the extra that holds the id, e.g. practice("from_point",
	 * "pointId", "10111").
	 */
	static Intent practice(String fromWhere, String idKey, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoQuestionActivity.class);
		intent.putExtra("model_doquestion", "do_question_mode");
		intent.putExtra("key_from_where_doquestion", fromWhere);
		intent.putExtra(idKey, id);
		intent.putExtra("subjectID", "101");
		return intent;
	}

	/**
	 * A paper is passed whole as a PaperInfo extra rather than by id. The minutes become the
	 * limit, e.g. 120 shows "120:00" on the clock once the start dialog is confirmed.
	 */
	static Intent paper(String paperId, int minutes) {
		PaperInfo info = new PaperInfo();
		info.setPaperId(paperId);
		info.setSubjectId("101");
		info.setPaperName("试卷" + paperId);
		info.setLimitMinuteTime(minutes);
		info.setAllScore("15");
		info.setCenterID(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoQuestionActivity.class);
		intent.putExtra("model_doquestion", "do_question_mode");
		intent.putExtra("key_from_where_doquestion", "from_paper");
		intent.putExtra("paperInfo", info);
		return intent;
	}

	/** Builds the screen and waits until its questions are loaded and the current page is on screen. */
	static DoQuestionActivity open(Intent intent) {
		// setup() runs create, start and resume. The wait then covers the asynchronous question
		// load, and page(activity) is null-checked because it stays null until the pager adapter
		// exists.
		DoQuestionActivity activity = Robolectric.buildActivity(DoQuestionActivity.class, intent).setup().get();
		assertTrue("questions did not load", TestServer.waitFor(() -> activity.pagerAdapter != null
				&& page(activity) != null && page(activity).getView() != null));
		return activity;
	}

	/**
	 * Practises point 10111 (300001 single choice, 300002 judgement): 300001 answered answer1, 300002 answer2;
	 * the last answer opens the card, whose "交卷" submits. Returns the report's intent.
	 */
	static Intent submitPoint10111(String answer1, String answer2) {
		// Tapping the first answer moves to page 1, which must be built before its options can be
		// found.
		DoQuestionActivity activity = open(practice("from_point", "pointId", "10111"));
		tap(activity, "300001", answer1);
		waitForPage(activity, 1);
		tap(activity, "300002", answer2);
		// The card appears after the last answer; the wait makes sure its view exists before the
		// commit button is clicked.
		assertTrue(TestServer.waitFor(() -> activity.answerCardFragment != null && activity.answerCardFragment.getView() != null));
		activity.answerCardFragment.getView().findViewById(R.id.exam_answer_tv_commit).performClick();
		idle();
		// The started intent, which is the report, is taken off the activity's queue; the
		// assertion fails if nothing was started.
		Intent result = next(activity);
		assertNotNull("not submitted", result);
		return result;
	}

	/** The report screen, set up: its submission is sent, and setup runs the main looper once, so a quick reply may be in. */
	static AnswerResultActivity openReport(Intent intent) {
		return Robolectric.buildActivity(AnswerResultActivity.class, intent).setup().get();
	}

	/**
	 * Returns 0 when the view is missing or has no adapter yet, so callers can poll it without
	 * null checks.
	 */
	static int listCount(android.app.Activity activity, int id) {
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) activity.findViewById(id);
		return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Builds a paper screen that has saved progress: it waits for the question whether to go on. */
	static DoQuestionActivity openToResume(Intent intent) {
		DoQuestionActivity activity = Robolectric.buildActivity(DoQuestionActivity.class, intent).setup().get();
		assertTrue("no resume question", TestServer.waitFor(() ->
				activity.getSupportFragmentManager().findFragmentByTag("paperHistoryRecordDialog") != null));
		return activity;
	}

	static Fragment page(DoQuestionActivity activity) {
		// Null until the pager adapter is set; after that it is the fragment at the pager's
		// current item.
		return activity.pagerAdapter == null ? null : activity.pagerAdapter.getFragment(activity.viewPager.getCurrentItem());
	}

	/** Taps the options of the question on the current page, in order. */
	static void tap(DoQuestionActivity activity, String questionId, String... values) {
		// Option panels use the question id as their view id, so the id string is parsed to an
		// int. Options are then found by their tag, e.g. "A" or "Y".
		OptionPanel panel = (OptionPanel) page(activity).getView().findViewById(Integer.parseInt(questionId));
		assertNotNull("no options of " + questionId + " on this page", panel);
		// Each value is clicked in turn, and the looper is drained only once, after the last
		// click.
		for (String value : values) {
			panel.findViewWithTag(value).performClick();
		}
		idle();
	}

	/** Waits for a page change (auto-advance posts it) and for the new page to be built. */
	static void waitForPage(DoQuestionActivity activity, int position) {
		assertTrue("page " + position + " not reached", TestServer.waitFor(() -> activity.viewPager.getCurrentItem() == position
				&& page(activity) != null && page(activity).getView() != null));
	}

	static void click(android.app.Activity activity, int id) {
		// The looper is drained after every click so any handler the click posts has run before
		// the caller checks.
		activity.findViewById(id).performClick();
		idle();
	}

	/** Taps a view of the dialog shown under the tag. */
	static void dialogClick(android.support.v4.app.FragmentActivity activity, String tag, int id) {
		// Finds the dialog by tag and fails naming the tag if it is absent. The view is looked up
		// in the Dialog's window rather than the fragment's view.
		android.support.v4.app.DialogFragment dialog =
				(android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull("no dialog " + tag, dialog);
		dialog.getDialog().findViewById(id).performClick();
		idle();
	}

	static String dialogText(android.support.v4.app.FragmentActivity activity, String tag, int id) {
		android.support.v4.app.DialogFragment dialog =
				(android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull("no dialog " + tag, dialog);
		return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	static Intent next(android.app.Activity activity) {
		// Each call takes one intent off the started-activity queue, so a second call returns a
		// later start or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The text of the latest toast, plain or with an icon (ToastUtil, ShareToast). */
	static String toastText() {
		// Returns null when no toast was shown. A toast with a custom view has no plain text, so
		// its view tree is searched instead.
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		String plain = ShadowToast.getTextOfLatestToast();
		return plain != null && plain.length() > 0 ? plain : firstText(ShadowToast.getLatestToast().getView());
	}

	/**
	 * Searches depth-first, children in order, and returns the first TextView's text even when it
	 * is empty; returns null if there is none.
	 */
	private static String firstText(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				String text = firstText(((android.view.ViewGroup) view).getChildAt(i));
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}

	static String barIndex(DoQuestionActivity activity) {
		// The position counter is read from the whole window because it sits in the bar, not in
		// the page fragment.
		return text(activity.getWindow().getDecorView(), R.id.tv_tv_currentIndex);
	}
}
