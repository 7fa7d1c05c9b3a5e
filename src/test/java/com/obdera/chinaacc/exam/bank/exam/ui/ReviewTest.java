/*
 * Robolectric tests of the review reached from a report: the wrong-only analysis, opening one
 * question from the answer card, and a question's error history. Each starts from a point
 * submission made through submitPoint10111 and follows the intents that each screen starts,
 * opening the next screen from them. The error history test deletes the local error records, so
 * the history screen can only show what the server returned.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.exam.db.ErrorRecordDao;
import com.obdera.frame.db.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: reviewing from the report, and a question's error history. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest extends ExamTestBase {

	/** "错题解析" shows only the wrong question with its analysis; a card tap opens that question in the full review. */
	@Test
	public void wrongOnlyReviewAndCardTapOpenQuestionsWithAnalysis() {
		// With A right and Y wrong, 300002 is the only wrong question.
		AnswerResultActivity report = openReport(submitPoint10111("A", "Y"));
		click(report, R.id.part_answer);
		Intent wrongOnly = next(report);
		// The analysisType extra is what marks the review as wrong-only.
		assertEquals("show_mis_ques_analysis", wrongOnly.getStringExtra("analysisType"));
		DoQuestionActivity review = open(wrongOnly);
		assertEquals(1, review.pagerAdapter.getCount());
		assertEquals("300002", review.pagerAdapter.getQuestionId(0));
		// The first child of the current page's notes panel holds the analysis text, which names
		// the correct answer N and states that the answer was wrong.
		android.view.ViewGroup panel = (android.view.ViewGroup) page(review).getView().findViewById(R.id.exam_notes_panel);
		String notes = ((TextView) panel.getChildAt(0)).getText().toString();
		assertTrue(notes, notes.contains("正确答案：N") && notes.contains("回答错误"));

		ListView card = (ListView) report.findViewById(R.id.exam_answer_card_lv);
		// The card row is built fresh with the list as its parent. Its view tagged 1 is the cell
		// of the second question, so clicking it starts the full review at index 1.
		card.getAdapter().getView(0, null, card).findViewWithTag(1).performClick();
		Intent one = next(report);
		assertEquals(1, one.getIntExtra("questionIndex", -1));
		DoQuestionActivity all = open(one);
		// The pager is moved asynchronously, so it is waited for before the current item is read.
		waitForPage(all, 1);
		assertEquals("300002", all.pagerAdapter.getQuestionId(all.viewPager.getCurrentItem()));
	}

	/** A wrong answer is recorded locally; a question's error history (here on a phone without it) comes from the server. */
	@Test
	public void errorHistoryOfAQuestionComesFromTheServer() {
		// B is a wrong answer to 300001, so it is stored at once in the local error records.
		AnswerResultActivity report = openReport(submitPoint10111("B", "Y"));
		assertEquals("B", new ErrorRecordDao(report).getRecords("300001").get(0).getUserAnswer());
		// The mastery list only fills once the submission reply is in; waiting here ensures the
		// server holds the error before its history is asked for.
		assertTrue(TestServer.waitFor(() -> listCount(report, R.id.answer_result_chang_lv) == 1));   // the submission is in
		click(report, R.id.all_answer);
		DoQuestionActivity review = open(next(report));
		click(review, R.id.wrapper_mistake_record);
		Intent history = next(review);
		assertEquals("300001", history.getStringExtra("questionId"));

		// With the local error records deleted, a row on the history screen can only have come
		// from the server.
		DatabaseManager.getInstance().getDatabase().delete("exam_error_record", null, null);
		QuestionErrorRecordActivity records = Robolectric.buildActivity(QuestionErrorRecordActivity.class, history).setup().get();
		assertTrue(TestServer.waitFor(() -> listCount(records, R.id.lv_error_list) == 1));
		ListView list = (ListView) records.findViewById(R.id.lv_error_list);
		assertTrue(((TextView) list.getAdapter().getView(0, null, list)).getText().toString().contains("你的答案：B"));
		records.findViewById(R.id.public_title_left).performClick();
		// The title's back button starts DoQuestionActivity.
		assertEquals(DoQuestionActivity.class.getName(), next(records).getComponent().getClassName());
	}
}
