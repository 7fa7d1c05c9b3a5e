/*
 * Checks the answer rules that the report depends on: a chapter practice is answered right, wrong,
 * blank and with an out-of-order multiple choice, then submitted. The submission intent is read
 * for the per-question states and the answers JSON sent to the server. The same card is then
 * handed to AnswerResultShowView to check the counts, the rate, the info map, a comma-decimal
 * locale and a null card.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.content.Intent;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.exam.entity.AnswerCardItem;
import com.obdera.chinaacc.exam.bank.exam.entity.AnswerCardSection;
import com.obdera.chinaacc.exam.bank.exam.view.AnswerResultShowView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The answer rules the report rests on: a right, a wrong, a blank and a multiple-choice answer. */
@RunWith(RobolectricTestRunner.class)
public class ScoringRulesTest extends ExamTestBase {

	@Test
	public void rightWrongBlankAndMultipleChoiceAnswersAreCountedAsTheReportCountsThem() throws Exception {
		// The extra name from_chatper is used with the spelling the code expects.
		DoQuestionActivity activity = open(practice("from_chatper", "chapterId", "1011"));
		tap(activity, "300001", "A");   // right
		waitForPage(activity, 1);
		tap(activity, "300002", "Y");   // wrong (N)
		waitForPage(activity, 2);
		// Moving the pager without a tap leaves 300003 unanswered.
		activity.viewPager.setCurrentItem(3);   // 300003 left blank
		waitForPage(activity, 3);
		// C, A and B are tapped in that order, and the submitted answer below is "ABC", so the
		// choices are sent sorted.
		tap(activity, "300004", "C", "A", "B");   // multiple choice, tapped out of order: "ABC", right
		click(activity, R.id.wrapper_answercard);
		activity.answerCardFragment.getView().findViewById(R.id.exam_answer_tv_commit).performClick();
		idle();
		Intent result = next(activity);

		// The bundles extra carries the answer card; its first section holds the four questions in
		// order.
		ArrayList<AnswerCardSection> card = (ArrayList<AnswerCardSection>) result.getSerializableExtra("bundles");
		int[] states = new int[4];
		for (int i = 0; i < 4; i++) {
			AnswerCardItem item = card.get(0).getItems().get(i);
			states[i] = item.getAnswerState();
		}
		// The states read 3 for right, 4 for wrong and 0 for blank, in question order 300001 to
		// 300004.
		assertEquals("[3, 4, 0, 3]", java.util.Arrays.toString(states));
		// The extra key quesitonHis is used with the spelling the code expects.
		JSONArray answers = new JSONArray(result.getStringExtra("quesitonHis")).getJSONObject(0).getJSONArray("answers");
		// The blank question is left out, so the three answers have indexes 0 to 2 and index 2 is
		// the multiple choice.
		assertEquals(3, answers.length());   // a blank is not sent
		assertEquals("ABC", answers.getJSONObject(2).getString("userAnswer"));
		assertEquals("2", new JSONArray(result.getStringExtra("quesitonHis")).getJSONObject(0).getString("flag"));

		AnswerResultShowView view = new AnswerResultShowView(activity);
		// showResult is called with no paper and with the card built by the exam screen.
		view.showResult(false, null, 60, card);
		assertEquals("2", text(view, R.id.exam_answer_result_grade));   // right answers
		assertEquals("3", text(view, R.id.exam_answer_result_correct));   // answered
		// The rate divides right answers by all questions, blanks included: 2 of 4 = 50.0%,
		// whereas 2 right of 3 answered would give 66.7%.
		assertEquals("50.0%", text(view, R.id.exam_answer_result_rate));   // right of all, blanks included
		Map<String, String> info = view.getInfo();
		assertEquals("3", info.get("totalNum"));
		// correctRate is the same 2 of 4, written as ".50".
		assertEquals(".50", info.get("correctRate"));

		Locale locale = Locale.getDefault();
		// In the German locale a default number format would print "50,0%", so the rate must be
		// built without the locale's decimal comma.
		Locale.setDefault(Locale.GERMANY);   // a comma as the decimal separator
		try {
			AnswerResultShowView comma = new AnswerResultShowView(activity);
			comma.showResult(false, null, 60, card);
			assertEquals("50.0%", text(comma, R.id.exam_answer_result_rate));
		} finally {
			// Restoring the default in finally keeps a failed assertion from leaving the German
			// locale set for later tests.
			Locale.setDefault(locale);
		}
		// There is no assertion here; the test fails only if a null card makes showResult throw.
		new AnswerResultShowView(activity).showResult(false, null, 60, null);   // no card: no rate to read
	}
}
