/*
 * Covers the timed past paper in DoQuestionActivity. Each test opens an intent built by
 * ExamTestBase.paper and confirms the start dialog, then advances the main looper's clock to drive
 * the countdown. Progress is kept by leaving through the back key's "保存退出" button. A new activity
 * for the same paper id then shows the resume dialog: its left button restores the progress and
 * its right button restarts the paper. Running the clock past the limit checks that the paper is
 * submitted on its own.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.content.Intent;
import android.view.KeyEvent;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.exam.entity.AnswerCardSection;
import com.obdera.chinaacc.exam.bank.exam.view.OptionPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 2: the timed past paper, its saved progress and the end of its time. */
@RunWith(RobolectricTestRunner.class)
public class PaperExamTest extends ExamTestBase {

	private static String clock(DoQuestionActivity activity) {
		// The clock is in the window's bar, so it is read from the decor view.
		return text(activity.getWindow().getDecorView(), R.id.tv_clock);
	}

	private static void startDialogOk(DoQuestionActivity activity) {
		dialogClick(activity, "startExamDialog", R.id.tv_start_exam);
	}

	/** Back on a paper asks whether to keep the progress; "保存退出" keeps it and leaves. */
	private static void saveAndExit(DoQuestionActivity activity) {
		// onKeyDown is called directly, and the looper is drained so the exit dialog is shown
		// before its text is read.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals("保存退出", dialogText(activity, "exitExamDialog", R.id.dialog_bottom_left_btn));
		dialogClick(activity, "exitExamDialog", R.id.dialog_bottom_left_btn);
		assertTrue(activity.isFinishing());
	}

	/** The start dialog states the time limit, the bar counts down, parts get header pages and group the card. */
	@Test
	public void pastPaperStartsWithItsTimeLimitAndIsGroupedByPart() {
		DoQuestionActivity activity = open(paper("5001", 120));
		assertEquals("考试时长120分钟，请抓紧作答", dialogText(activity, "startExamDialog", R.id.tv_start_exam));
		startDialogOk(activity);
		assertEquals("120:00", clock(activity));
		// Advancing the looper three seconds runs the countdown's ticks, taking 120:00 to 119:57.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("119:57", clock(activity));

		assertEquals(13, activity.pagerAdapter.getCount());   // 4 part headers and 9 questions
		assertTrue(activity.pagerAdapter.isPartHeader(0));
		// Page 0 is the part header, which gives the part's question count and score per question.
		assertEquals("一、单项选择题：共3题，每题2分", text(page(activity).getView(), R.id.tv_queViewTypeDesc));
		assertEquals("一、单项选择题", text(activity.getWindow().getDecorView(), R.id.tv_question_type));
		// Page 1 is the first question of part one, 300001.
		activity.viewPager.setCurrentItem(1);
		waitForPage(activity, 1);
		tap(activity, "300001", "A");

		click(activity, R.id.wrapper_answercard);
		// The card's sections follow the four parts, and part four holds two questions.
		ArrayList<AnswerCardSection> sections = activity.answerCardFragment.cards;
		assertEquals(4, sections.size());
		assertEquals("四、不定项选择题", sections.get(3).getName());
		assertEquals(2, sections.get(3).getItems().size());
		// The first item of part one reports answer state 3 after the answer on page 1.
		assertEquals(3, sections.get(0).getItems().get(0).getAnswerState());
	}

	/** "保存退出" keeps answers, page and time; the next start offers to go on and restores them. */
	@Test
	public void savedPaperIsResumedWithItsAnswersPageAndRemainingTime() {
		DoQuestionActivity first = open(paper("5002", 90));
		startDialogOk(first);
		first.viewPager.setCurrentItem(1);
		waitForPage(first, 1);
		tap(first, "300005", "B");   // answered, moves to page 2
		waitForPage(first, 2);
		// Ten seconds pass before saving, so the time left must be at most 90 × 60 − 10 = 5390
		// seconds.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		long left = first.doQuestionBar.getCountDownRemainTime();
		assertTrue(left <= 90 * 60 - 10);
		saveAndExit(first);

		// A second activity for the same paper id finds the saved progress and waits for an answer
		// before going on.
		DoQuestionActivity again = openToResume(paper("5002", 90));
		assertEquals("上次考试还没有完成，确定继续考试吗？", dialogText(again, "paperHistoryRecordDialog", R.id.dialog_content));
		dialogClick(again, "paperHistoryRecordDialog", R.id.dialog_bottom_left_btn);
		// Resuming returns to page 2, the page shown when the progress was saved.
		waitForPage(again, 2);
		assertEquals("B", again.userAnswers.get("300005"));
		// The time left is restored to within one second of the value before saving.
		assertTrue(Math.abs(left - again.doQuestionBar.getCountDownRemainTime()) <= 1);
		again.viewPager.setCurrentItem(1);
		waitForPage(again, 1);
		OptionPanel panel = (OptionPanel) page(again).getView().findViewById(300005);
		assertEquals("B", panel.getAnswer());
		click(again, R.id.wrapper_submit);
		// Confirms with the commit dialog's left button, which starts the report.
		dialogClick(again, "commitExamDialog", R.id.dialog_bottom_left_btn);
		assertTrue(next(again).getLongExtra("spendTime", 0) >= 10);   // the time before the save counts
	}

	/** "重新考试" drops the saved answers and starts the full time again. */
	@Test
	public void savedPaperCanBeRestarted() {
		DoQuestionActivity first = open(paper("5002", 90));
		startDialogOk(first);
		first.viewPager.setCurrentItem(1);
		waitForPage(first, 1);
		tap(first, "300005", "B");
		saveAndExit(first);

		DoQuestionActivity again = openToResume(paper("5002", 90));
		// The right button restarts: page 0, no answers, and at least 5399 of the 5400 seconds
		// left.
		dialogClick(again, "paperHistoryRecordDialog", R.id.dialog_bottom_right_btn);
		waitForPage(again, 0);
		assertTrue(again.userAnswers.isEmpty());
		assertTrue(again.doQuestionBar.getCountDownRemainTime() >= 90 * 60 - 1);
	}

	/** When the time runs out the paper is submitted. */
	@Test
	public void paperIsSubmittedWhenTheTimeRunsOut() {
		// A one-minute paper, so 61 seconds of looper time goes one second past the limit.
		DoQuestionActivity activity = open(paper("5003", 1));
		startDialogOk(activity);
		activity.viewPager.setCurrentItem(1);
		waitForPage(activity, 1);
		tap(activity, "300003", "C");
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		// The automatic submission starts the report with isPaper, the paper id, and the
		// "quesitonHis" JSON that holds the paperViewID.
		Intent result = next(activity);
		assertEquals(AnswerResultActivity.class.getName(), result.getComponent().getClassName());
		assertTrue(result.getBooleanExtra("isPaper", false));
		assertEquals("5003", result.getStringExtra("paperID"));
		assertTrue(result.getStringExtra("quesitonHis").contains("\"paperViewID\":\"5003\""));
		// After submitting, the paper screen finishes itself.
		assertTrue(activity.isFinishing());
	}
}
