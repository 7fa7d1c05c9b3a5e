/*
 * Robolectric test that favourites and wrong answers made in a point practice reach the server,
 * and that the exam box and a later practice follow the server's favourites. ExamDataManager holds
 * the local rows; a row's state shows where it is in the sync: online once the server has it,
 * cancel while a removal is pending. runUntilTheServerHas steps the main looper by hand so that a
 * favourite can be withdrawn while the server's reply to it is still queued.
 */
package com.obdera.chinaacc.exam.bank.exam.ui;

import android.os.Looper;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.box.ExamBoxTest;
import com.obdera.chinaacc.exam.bank.box.ui.ExamBoxActivity;
import com.obdera.chinaacc.exam.bank.exam.data.ExamDataManager;
import com.obdera.frame.db.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: wrong answers and favourites reach the server; the box and practice follow the server's favourites. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends ExamTestBase {

	/** Runs the main looper's due tasks one by one until the server has the favourite; its answer stays queued. */
	private void runUntilTheServerHas(String questionId) throws InterruptedException {
		// Running one task at a time lets the loop stop as soon as the server has the favourite,
		// leaving later tasks such as the reply still queued.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Gives up after ten seconds; the assertion after the loop then fails.
		long end = System.currentTimeMillis() + 10000;
		while (!server.isFavourite(UID, questionId) && System.currentTimeMillis() < end) {
			if (looper.isIdle()) {
				// When the looper has nothing due, a short sleep lets the background request make
				// progress before the next check.
				Thread.sleep(2);
			} else {
				looper.runOneTask();
			}
		}
		assertTrue(server.isFavourite(UID, questionId));
	}

	@Test
	public void wrongAnswersAndFavouritesReachTheServerAndFavouritesComeBack() throws Exception {
		ExamDataManager data = ExamDataManager.getInstance();
		DoQuestionActivity activity = open(practice("from_point", "pointId", "10111"));
		// The first question of the practice is 300001.
		click(activity, R.id.iv_collect);   // 300001
		runUntilTheServerHas("300001");
		// The server's reply to the first star is still queued, so this removal must still take
		// effect.
		click(activity, R.id.iv_collect);   // taken back before the server's answer to the star is in
		// Done only when the server has dropped the favourite and no local row is left waiting in
		// the cancel state.
		assertTrue(TestServer.waitFor(() -> !server.isFavourite(UID, "300001")
				&& data.getCollectsByState(UID, "cancel").isEmpty()));

		tap(activity, "300001", "B");   // wrong
		waitForPage(activity, 1);
		click(activity, R.id.iv_collect);   // 300002
		// The local favourite of 300002 turns online once the server has it.
		assertTrue(TestServer.waitFor(() -> data.getCollectsByState(UID, "online").contains("300002")));
		tap(activity, "300002", "N");   // right; the card opens
		activity.answerCardFragment.getView().findViewById(R.id.exam_answer_tv_commit).performClick();
		// The wrong answer is stored as "300001,B" and must reach the online state after the
		// commit.
		assertTrue(TestServer.waitFor(() -> data.getErrorsByState(UID, "online").contains("300001,B")));

		// a phone without local favourites: opening the box brings the server's back and counts them
		DatabaseManager.getInstance().getDatabase().delete("exam_collect", null, null);
		ExamBoxActivity box = Robolectric.buildActivity(ExamBoxActivity.class).setup().get();
		// ExamBoxTest.runSync is called so that the box loads the favourites back from the server.
		ExamBoxTest.runSync();
		TextView count = (TextView) box.findViewById(R.id.box_collect_count);
		// Only 300002 is still a favourite on the server, so it is the only id restored and the
		// box shows 1.
		assertTrue(TestServer.waitFor(() -> data.getCollectedIds(UID).equals(Arrays.asList("300002"))
				&& "1".equals(count.getText().toString())));

		DoQuestionActivity again = open(practice("from_point", "pointId", "10111"));
		// Page 1 is 300002, the favourite that is withdrawn here.
		again.viewPager.setCurrentItem(1);
		waitForPage(again, 1);
		click(again, R.id.iv_collect);   // 300002 taken back: the box counts it no more
		assertTrue(TestServer.waitFor(() -> !server.isFavourite(UID, "300002")
				&& data.getCollectsByState(UID, "cancel").isEmpty()));
		ExamBoxTest.runSync();
		// After another sync the box count falls to 0.
		assertTrue(TestServer.waitFor(() -> "0".equals(count.getText().toString())));
	}
}
