/*
 * Robolectric tests of sharing a report. The share button can be pressed before the server has
 * answered the submission, and the screen must wait for that answer. One test completes the share
 * and reads what the dialog passed to ShareAction. The other checks that a refused submission
 * closes the waiting dialog.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.app.Dialog;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 5: sharing the report. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends ExamTestBase {

	/** The share button saves the report on the server and the dialog hands the counts and link to the platform. */
	@Test
	public void reportIsSavedAndSharedToWeChat() {
		// The report opens from the same submission as in ReportTest: two questions answered, one
		// of them right.
		AnswerResultActivity report = openReport(submitPoint10111("A", "Y"));
		click(report, R.id.public_title_right);   // before the server answered: it waits, then shares
		// The share dialog, which reuses the tag startExamDialog, appears only after a share id
		// has been saved, so both are polled together.
		assertTrue(TestServer.waitFor(() -> report.getSupportFragmentManager().findFragmentByTag("startExamDialog") != null
				&& AppPreferences.getInstance().getSavedShareId().length() > 0));

		dialogClick(report, "startExamDialog", R.id.wechat_friend);
		ShareAction shared = ShareAction.getLastShared();
		assertNotNull(shared);
		assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
		// The counts in the title, 2 practised and 1 right, come from the A and Y answers.
		assertTrue(shared.getTitle(), shared.getTitle().endsWith("，考试大杀器！我练习2道，答对1道，不服来战！"));
		assertTrue(shared.getTargetUrl(), shared.getTargetUrl().contains("/mobilewap/wap/qzbank/shareStudyReport.shtm"));
		// The link carries the user's UID as shareID.
		assertTrue(shared.getTargetUrl().contains("shareID=" + UID));
		assertEquals("分享成功", toastText());   // the platform's answer reaches the dialog's listener
	}

	/** Share tapped before the scores came, then the server refuses the submit (a guest): the wait dialog closes. */
	@Test
	public void refusedSubmitClosesTheShareWait() {
		PageExtra.setLoggedIn(false);
		// Only create runs, so the submission reply is still queued and the share click below
		// happens before it.
		ActivityController<AnswerResultActivity> screen = Robolectric.buildActivity(AnswerResultActivity.class,
				submitPoint10111("A", "Y")).create();
		screen.get().findViewById(R.id.public_title_right).performClick();   // the looper has not delivered the answer yet
		// The latest dialog is the wait dialog opened by the click.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// Resuming lets the looper deliver the refusal, which must close the wait dialog and show
		// 用户不存在.
		screen.start().postCreate(null).resume().visible();
		assertTrue(TestServer.waitFor(() -> "用户不存在".equals(toastText()) && !wait.isShowing()));
	}
}
