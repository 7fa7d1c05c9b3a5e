/*
 * Exercises chapter and point practice in DoQuestionActivity through the ExamTestBase helpers.
 * Questions come from the test server on first open and are kept on the device. A later open in
 * the same test can therefore find only part of a chapter or paper stored, and must still show all
 * of it. The tests tap options by tag, check the answers and per-question times the activity
 * keeps, and jump pages with the answer card. They also cover collecting, text size, the
 * calculator, asking about a question, a sub-question's parent material, table content, and a
 * subjective question saved straight into BoxCacheManager.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.box.cache.BoxCacheManager;
import com.obdera.chinaacc.exam.bank.box.entity.DownQuestionBean;
import com.obdera.chinaacc.exam.bank.box.util.JsonParser;
import com.obdera.chinaacc.exam.bank.exam.data.ExamDataManager;
import com.obdera.chinaacc.exam.bank.exam.entity.Question;
import com.obdera.chinaacc.exam.bank.exam.fragment.AnswerCardFragment;
import com.obdera.chinaacc.exam.bank.exam.fragment.ParentQuestionFragment;
import com.obdera.chinaacc.exam.bank.exam.view.CommonContentView;
import com.obdera.chinaacc.exam.bank.faq.entity.TopicQuestion;
import com.obdera.chinaacc.exam.bank.faq.ui.FaqAskActivity;
import com.obdera.chinaacc.exam.bank.faq.ui.FaqListActivity;
import com.obdera.chinaacc.exam.bank.widget.CalculatorDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 1: practising a chapter or a point. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest extends ExamTestBase {

	/** Fresh install: the chapter's questions come from the server; each kind is answered, timed, and the card jumps. */
	@Test
	public void chapterIsFetchedAnsweredPageByPageAndTheCardJumpsToAQuestion() {
		DoQuestionActivity activity = open(practice("from_chatper", "chapterId", "1011"));
		// Chapter 1011 gives four pages, one per question, and the bar reads 1 of 4.
		assertEquals(4, activity.pagerAdapter.getCount());
		assertEquals("1", barIndex(activity));
		assertEquals("4", text(activity.getWindow().getDecorView(), R.id.tv_totalQuesCount));
		assertTrue(text(page(activity).getView(), R.id.tv_question_content).contains("会计的基本职能"));

		tap(activity, "300001", "A");   // single choice: answered and moved on
		waitForPage(activity, 1);
		assertEquals("2", barIndex(activity));
		assertEquals("判断题", text(activity.getWindow().getDecorView(), R.id.tv_question_type));
		tap(activity, "300002", "Y");   // judgement
		waitForPage(activity, 2);
		// Jumping with setCurrentItem leaves 300003 unanswered, and the card later counts it as
		// undone.
		activity.viewPager.setCurrentItem(3);   // skips 300003
		waitForPage(activity, 3);
		tap(activity, "300004", "B", "A");   // multiple choice: stays on the page
		// Multiple choice does not move on, so the pager stays at 3.
		assertEquals(3, activity.viewPager.getCurrentItem());
		assertEquals("A", activity.userAnswers.get("300001"));
		assertEquals("Y", activity.userAnswers.get("300002"));
		// Tapping "B" then "A" is stored as "AB", in option order rather than tap order.
		assertEquals("AB", activity.userAnswers.get("300004"));
		assertFalse(activity.userAnswers.containsKey("300003"));
		// The activity keeps a time for each question; the one for 300001 must be at least 1.
		assertTrue(activity.questionTimes.get("300001") >= 1);

		click(activity, R.id.wrapper_answercard);
		AnswerCardFragment card = activity.answerCardFragment;
		assertTrue(card.isVisible());
		// Three of four questions are answered, so the card shows 3 done and 1 undone.
		assertEquals("已做：3道", text(card.getView(), R.id.exam_answer_card_done_tv));
		assertEquals("未做：1道", text(card.getView(), R.id.exam_answer_card_undone_tv));
		ListView cards = (ListView) card.getView().findViewById(R.id.exam_answer_lv_card);
		// Items in the card's first row are tagged with page indexes. Tag 2 jumps to page 2
		// (300003), and the card is hidden.
		cards.getAdapter().getView(0, null, cards).findViewWithTag(2).performClick();
		waitForPage(activity, 2);
		assertFalse(card.isVisible());
	}

	/** Questions stored by practising a point do not stand for the whole of a chapter or a paper: the rest is fetched. */
	@Test
	public void partlyStoredChapterAndPaperOpenWithAllTheirQuestions() {
		open(practice("from_point", "pointId", "10111"));   // stores 300001 and 300002 only
		// Only 300001 and 300002 are stored, yet the chapter still shows four questions: the 2
		// stored plus 300003 and 300004 fetched.
		assertEquals(4, open(practice("from_chatper", "chapterId", "1011")).pagerAdapter.getCount());
		assertEquals(5, open(paper("5003", 60)).pagerAdapter.getCount());   // 2 part headers, 300003, 300005, 300002
	}

	/** Collecting, the text size reaching the open pages, and the calculator. */
	@Test
	public void questionIsCollectedTextSizeChangesAndTheCalculatorCounts() {
		DoQuestionActivity activity = open(practice("from_point", "pointId", "10111"));
		// The collect icon toggles. The first click adds 300001 to the user's collected ids with
		// "收藏成功"; the second removes it with "取消收藏成功".
		click(activity, R.id.iv_collect);
		assertEquals("收藏成功", toastText());
		assertTrue(ExamDataManager.getInstance().getCollectedIds(UID).contains("300001"));
		click(activity, R.id.iv_collect);
		assertEquals("取消收藏成功", toastText());
		assertFalse(ExamDataManager.getInstance().getCollectedIds(UID).contains("300001"));

		click(activity, R.id.tv_more);
		// One reference to the popup's content view is kept, so both menu items can be clicked
		// through it.
		View menu = activity.moreMenuPopup.getContentView();
		menu.findViewById(R.id.text_size_big).performClick();
		idle();
		// The expected size is R.dimen.text_xxlarge in pixels, with a 0.5 tolerance for float text
		// sizes.
		int px = activity.getResources().getDimensionPixelSize(R.dimen.text_xxlarge);
		TextView content = (TextView) page(activity).getView().findViewById(R.id.tv_question_content);
		assertEquals(px, content.getTextSize(), 0.5f);

		menu.findViewById(R.id.do_ques_calculator).performClick();
		idle();
		CalculatorDialog calculator = (CalculatorDialog) activity.getSupportFragmentManager().findFragmentByTag("calculatorDialog");
		assertNotNull(calculator);
		// Keys are found by tag. Since (12 + 3) × 2 = 30 and not 18, the operators apply in the
		// order they are entered, not by precedence.
		for (String key : new String[]{"1", "2", "+", "3", "×", "2"}) {
			calculator.getView().findViewWithTag(key).performClick();
		}
		calculator.getView().findViewWithTag("=").performClick();
		assertEquals("30", text(calculator.getView(), R.id.calculator_display));
	}

	/** The ask icon opens the ask screen about the current question, and the question asked is sent. */
	@Test
	public void askIconAsksAboutTheCurrentQuestion() {
		DoQuestionActivity activity = open(practice("from_point", "pointId", "10111"));
		// The ask icon starts FaqAskActivity with the current question, 300001, as its topic.
		click(activity, R.id.iv_ask);
		Intent intent = next(activity);
		assertEquals("300001", ((TopicQuestion) intent.getSerializableExtra(FaqAskActivity.EXTRA_TOPIC)).getTopicId());
		// The ask screen is built from the captured intent so the topic extra reaches it.
		FaqAskActivity ask = Robolectric.buildActivity(FaqAskActivity.class, intent).setup().get();
		((EditText) ask.findViewById(R.id.et_faq_title)).setText("这道题");
		((EditText) ask.findViewById(R.id.et_faq_content)).setText("为什么选A");
		// Sending is asynchronous, so the test waits for the "提交成功" toast before checking that
		// FaqListActivity is started.
		ask.findViewById(R.id.public_right_text).performClick();
		assertTrue(TestServer.waitFor(() -> "提交成功".equals(toastText())));
		assertEquals(FaqListActivity.class.getName(), next(ask).getComponent().getClassName());
	}

	/** A sub-question shows its material at the bottom, and the full text opens over the page. */
	@Test
	public void subQuestionOpensItsParentMaterial() {
		DoQuestionActivity activity = open(practice("from_point", "pointId", "10122"));
		assertEquals(3, activity.pagerAdapter.getCount());   // 300007, and 300009/300010 under parent 300008
		activity.viewPager.setCurrentItem(1);
		waitForPage(activity, 1);
		// Page 1 holds the sub-question 300009. Its R.id.exam_parent_little_panel opens the parent
		// under the tag "parentQuestionFragment".
		View panel = page(activity).getView().findViewById(R.id.exam_parent_little_panel);
		assertNotNull(panel);
		panel.performClick();
		idle();
		Fragment parent = activity.getSupportFragmentManager().findFragmentByTag("parentQuestionFragment");
		assertTrue(parent instanceof ParentQuestionFragment);
		// Parent 300008 has 2 sub-questions, so the hint reports 2.
		assertEquals("提示：该题目共有2问", text(parent.getView(), R.id.tv_parent_sub_count));
		assertTrue(text(parent.getView(), R.id.tv_question_content).contains("甲公司为增值税一般纳税人"));
	}

	/** Content with a table shows in a web view; later content without one shows as text again. */
	@Test
	public void contentShowsAsTextAgainAfterATable() {
		// A single view instance is reused on purpose, so it must switch from table content back
		// to text.
		CommonContentView view = new CommonContentView(RuntimeEnvironment.getApplication());
		view.setContent("<table><tr><td>借</td><td>贷</td></tr></table>");
		view.setContent("会计的基本职能是（  ）。");
		assertTrue(text(view, R.id.tv_question_content).startsWith("会计的基本职能"));
	}

	/** A subjective question takes typed text; submitting needs at least one answer. */
	@Test
	public void subjectiveAnswerIsTypedAndSubmittingNeedsAnAnswer() {
		// Builds a question with quesTypeID 5, empty options and an empty rightAnswer, under point
		// 19991. It is parsed with the app's Gson and saved to subject 101's cache, so opening
		// point 19991 loads it from there.
		JsonObject question = JsonParser.getGson().fromJson("{questionID:'399001',parentID:'0',flag:'0',quesTypeID:'5',"
				+ "quesTypeName:'简答题',chapterID:'1011',points:[{pointID:'19991',pointName:'简答'}],"
				+ "content:'简述会计的基本职能。',options:[],rightAnswer:'',analysis:'核算与监督',score:'5',sequence:1,subCount:0}",
				JsonObject.class);
		DownQuestionBean bean = new DownQuestionBean();
		bean.questionList = new ArrayList<>(Arrays.asList(question));
		BoxCacheManager.getInstance().saveQuestions("101", bean);

		DoQuestionActivity activity = open(practice("from_point", "pointId", "19991"));
		// Submitting with no answer shows "请至少做一道题目才可以交卷" and keeps the screen open.
		click(activity, R.id.wrapper_submit);
		dialogClick(activity, "commitExamDialog", R.id.dialog_bottom_left_btn);
		assertEquals("请至少做一道题目才可以交卷", toastText());
		assertFalse(activity.isFinishing());

		EditText edit = (EditText) page(activity).getView().findViewById(R.id.zhuguan_answer_edit);
		// Setting the edit text is enough to count as an answer, so the second submit starts
		// AnswerResultActivity and finishes the screen.
		edit.setText("核算和监督");
		click(activity, R.id.wrapper_submit);
		dialogClick(activity, "commitExamDialog", R.id.dialog_bottom_left_btn);
		Intent result = next(activity);
		assertEquals(AnswerResultActivity.class.getName(), result.getComponent().getClassName());
		// The report gets every question under "allQuestions", with the typed text as the user's
		// answer.
		ArrayList<Question> questions = (ArrayList<Question>) result.getSerializableExtra("allQuestions");
		assertEquals("核算和监督", questions.get(0).getUserAnswer());
		assertTrue(activity.isFinishing());
	}
}
