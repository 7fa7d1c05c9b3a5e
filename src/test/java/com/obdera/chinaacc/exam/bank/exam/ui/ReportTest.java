/*
 * Robolectric tests of the report screen, AnswerResultActivity, and the network tasks behind it,
 * covering a point practice, a timed paper, a refused submission, a stopped server and a failing
 * callback. Replies from TestServer arrive asynchronously, so every check that depends on them is
 * polled through TestServer.waitFor and asserted true, which fails the test if the condition never
 * holds. The local exam_record table, read through record, shows whether a submission is still
 * held on the phone or has been removed after the server accepted it. Screens are driven through
 * the helpers of ExamTestBase, and each test waits for the server before opening the next screen.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.box.task.download.DownloadManager;
import com.obdera.chinaacc.exam.bank.exam.entity.ExamPaper;
import com.obdera.chinaacc.exam.bank.exam.network.CwareInfoTask;
import com.obdera.chinaacc.exam.bank.exam.network.ExamHistoryAnswerTask;
import com.obdera.chinaacc.exam.bank.exam.network.PaperScoreTendencyTask;
import com.obdera.chinaacc.exam.bank.exam.network.PaperSubmitTask;
import com.obdera.chinaacc.exam.bank.exam.network.QuestionErrorRecordTask;
import com.obdera.chinaacc.exam.bank.exam.widget.LineChartView;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.db.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 3: the practice report after submitting, and the history report of a paper. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends ExamTestBase {

	/**
	 * Returns state, paper_score_id and create_time of the first exam_record row whose given
	 * column equals value, or null when no row matches. Only the value is bound; the column name
	 * is joined into the SQL text, and the callers here pass the fixed names point_id and
	 * paper_id.
	 */
	private static String[] record(String column, String value) {
		Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(
				"SELECT state, paper_score_id, create_time FROM exam_record WHERE " + column + " = ?", new String[]{value});
		try {
			// On an empty result moveToFirst is false, so the method returns null. When several
			// rows match, only the first is read. Indexes 0, 1 and 2 follow the SELECT order, so
			// callers use [0] for state, [1] for the score id and [2] for the time.
			return cursor.moveToFirst() ? new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)} : null;
		} finally {
			// Closing in finally releases the cursor even when a getString call throws.
			cursor.close();
		}
	}

	/** Right count, rate and time; the record is kept and sent; mastery change and recommended courses follow. */
	@Test
	public void pointReportCountsTheAnswersAndShowsMasteryAndCourses() {
		// created only: the server's reply is delivered on the main looper, which has not run yet
		ActivityController<AnswerResultActivity> screen = Robolectric.buildActivity(AnswerResultActivity.class,
				submitPoint10111("A", "Y")).create();
		// Only create has run at this point, so the reply cannot have removed the row yet. The
		// same check made after resume could race with the reply.
		assertEquals("offline", record("point_id", "10111")[0]);   // kept until the server has it
		// The rest of the lifecycle lets the main looper deliver queued work, including the
		// server's reply to the submission.
		AnswerResultActivity report = screen.start().postCreate(null).resume().visible().topActivityResumed(true).get();
		// Answers A and Y give one right answer out of two questions. The grade field shows the
		// right count (1), the correct field shows the answered count (2), and the rate is 1 of 2
		// = 50.0%.
		assertEquals("1", text(report.answerShowView, R.id.exam_answer_result_grade));
		assertEquals("答对", text(report.answerShowView, R.id.exam_answer_result_grade_tv));
		assertEquals("2", text(report.answerShowView, R.id.exam_answer_result_correct));
		assertEquals("50.0%", text(report.answerShowView, R.id.exam_answer_result_rate));
		// Both questions sit in one card section, so the answer card list has one row.
		assertEquals(1, listCount(report, R.id.exam_answer_card_lv));

		// The mastery list and the course list are filled only from server replies, so their row
		// counts are polled rather than read once.
		assertTrue(TestServer.waitFor(() -> listCount(report, R.id.answer_result_chang_lv) == 1
				&& listCount(report, R.id.answer_result_recom_lv) == 1));
		// The first mastery row ends with the change from 0% to 50%, which matches the 50% rate of
		// this submission.
		assertTrue(((android.widget.TextView) ((android.widget.ListView) report.findViewById(R.id.answer_result_chang_lv))
				.getAdapter().getView(0, null, null)).getText().toString().endsWith("0% → 50%"));
		// After the server accepts the submission the local row is deleted, so record returns
		// null. This is polled because the deletion follows the reply.
		assertTrue(TestServer.waitFor(() -> record("point_id", "10111") == null));   // sent: the local copy is dropped
	}

	/** A paper report shows the score and the trend; the history report of that attempt opens from the server. */
	@Test
	public void paperReportShowsTheTrendAndItsHistoryReportOpens() {
		DoQuestionActivity exam = open(paper("5002", 90));
		// Taps the start button of the dialog tagged startExamDialog so that answering can begin.
		dialogClick(exam, "startExamDialog", R.id.tv_start_exam);
		// A paper's pager puts a part header before its questions (see the review at the end of
		// this test), so the first question is on page 1.
		exam.viewPager.setCurrentItem(1);
		waitForPage(exam, 1);
		// 300005 answered right earns 2 points and 300001 answered wrong earns none, so the
		// expected score below is 2.0.
		tap(exam, "300005", "A");   // right: 2 points
		waitForPage(exam, 2);
		tap(exam, "300001", "B");   // wrong
		click(exam, R.id.wrapper_answercard);
		exam.answerCardFragment.getView().findViewById(R.id.exam_answer_tv_commit).performClick();
		// Idling runs the work posted by the commit click before next(exam) reads the intent that
		// the exam started.
		idle();
		AnswerResultActivity report = openReport(next(exam));
		// A paper report labels its grade 得分 and shows the score in points, whereas the point
		// report shows a right count.
		assertEquals("得分", text(report.answerShowView, R.id.exam_answer_result_grade_tv));
		assertEquals("2.0", text(report.answerShowView, R.id.exam_answer_result_grade));
		LinearLayout trend = (LinearLayout) report.findViewById(R.id.result_1);
		// The trend chart is added as a child view, and paper_score_id is stored, only after the
		// server answers, so both are polled together. The history intent below needs that score
		// id.
		assertTrue(TestServer.waitFor(() -> trend.getChildCount() > 0 && record("paper_id", "5002")[1].length() > 0));
		// After this single submission the chart holds one value.
		assertEquals(1, ((LineChartView) trend.getChildAt(0)).getValues().size());

		// The history report is opened from the stored record alone: the paper id, and the score
		// id and time of the local row.
		Intent history = new Intent(report, AnswerResultActivity.class);
		history.putExtra("isHistory", true);
		history.putExtra("isPaper", true);
		history.putExtra("paperID", "5002");
		history.putExtra("paperScoreID", record("paper_id", "5002")[1]);
		history.putExtra("examTime", record("paper_id", "5002")[2]);
		AnswerResultActivity old = openReport(history);
		// The answer card of the old attempt comes from the server, so its three rows are polled.
		assertTrue(TestServer.waitFor(() -> listCount(old, R.id.exam_answer_card_lv) == 3));
		// The history report shows the same 2.0 as the live report of that attempt.
		assertEquals("2.0", text(old.answerShowView, R.id.exam_answer_result_grade));
		assertEquals(View.VISIBLE, old.findViewById(R.id.result_2).getVisibility());   // 错题回顾
		// part_answer opens the review of wrong questions only, which here is just 300001.
		click(old, R.id.part_answer);   // only the wrong one
		DoQuestionActivity review = open(next(old));
		assertEquals(2, review.pagerAdapter.getCount());   // its part's header and the question
		assertEquals("300001", review.pagerAdapter.getQuestionId(1));
	}

	/** A guest's paper is refused by the server (no such user): the report still leaves its loading state. */
	@Test
	public void refusedPaperSubmitStillShowsTheReport() {
		// As a guest the submission is refused, and the server answers with the message 用户不存在.
		PageExtra.setLoggedIn(false);
		DoQuestionActivity exam = open(paper("5002", 90));
		dialogClick(exam, "startExamDialog", R.id.tv_start_exam);
		exam.viewPager.setCurrentItem(1);
		waitForPage(exam, 1);
		tap(exam, "300005", "A");
		click(exam, R.id.wrapper_answercard);
		exam.answerCardFragment.getView().findViewById(R.id.exam_answer_tv_commit).performClick();
		idle();
		AnswerResultActivity report = openReport(next(exam));
		// Both the toast and the visible result layout are required, so the refusal must not leave
		// the report on its loading view.
		assertTrue(TestServer.waitFor(() -> "用户不存在".equals(toastText())
				&& report.findViewById(R.id.exam_answer_relatve).getVisibility() == View.VISIBLE));
	}

	/** With the server gone, the report's and the error record's requests still answer, so no screen stays loading. */
	@Test
	public void requestsAnswerWhenTheServerIsGone() {
		// Stopping the server first makes every request below fail.
		server.stop();
		Context app = RuntimeEnvironment.getApplication();
		// Each callback adds one label, so a size of 4 means all four tasks answered even though
		// their requests failed.
		List<String> answered = new ArrayList<>();
		new CwareInfoTask(app, "10111", (code, list, msg) -> answered.add("cware " + code)).execute(null);
		new PaperScoreTendencyTask(app, "5002", (code, scores, msg) -> answered.add("trend " + code)).execute(null);
		new QuestionErrorRecordTask(app, "300001", (code, list, msg) -> answered.add("record " + code)).execute(null);
		// This task takes its listener through setListener rather than through its constructor, so
		// the listener is set before execute.
		ExamHistoryAnswerTask history = new ExamHistoryAnswerTask(app, "1", "5002", "");
		history.setListener((answers, lastScore, paperScore, spendTime) -> answered.add("history " + answers));
		history.execute(null);
		// The list is the failure message, so a failing run shows which of the four tasks did
		// answer.
		assertTrue(answered.toString(), TestServer.waitFor(() -> answered.size() == 4));
	}

	/** A failure while the server's scores are handled still unlocks the downloads. */
	@Test
	public void failureWhileScoresAreHandledUnlocksTheDownloads() {
		// Only the course id is set on the paper; the answers travel in the JSON string below.
		ExamPaper paper = new ExamPaper();
		paper.setCourseId(UID);
		boolean[] called = {false};
		new PaperSubmitTask(RuntimeEnvironment.getApplication(), paper, "[{answers:[{questionID:'300001',userAnswer:'A',"
				+ "questTime:'5'}],flag:'0',paperViewID:'10111',spendTime:'5'}]", null, (code, part, msg, list) -> {
					called[0] = true;
					throw new IllegalStateException("the screen is gone");
				}, false).execute(BaseApplication.getInstance().getRequestQueue());
		assertTrue(TestServer.waitFor(() -> called[0]));
		// The dispatcher is not paused even though the listener threw during the handling of the
		// scores.
		assertFalse(DownloadManager.getDispatcher().isPaused());
	}
}
