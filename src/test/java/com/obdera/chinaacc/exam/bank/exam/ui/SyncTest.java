package com.obdera.chinaacc.exam.bank.exam.ui;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.exam.data.ExamDataManager;
import com.obdera.chinaacc.exam.bank.exam.network.GetAllCollectQuesTask;
import com.obdera.frame.activity.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 6: wrong answers and favourites reach the server, and the favourites come back from it. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends ExamTestBase {

	@Test
	public void wrongAnswersAndFavouritesReachTheServerAndFavouritesComeBack() {
		ExamDataManager data = ExamDataManager.getInstance();
		DoQuestionActivity activity = open(practice("from_point", "pointId", "10111"));
		click(activity, R.id.iv_collect);   // 300001
		assertTrue(TestServer.waitFor(() -> data.getCollectsByState(UID, "online").contains("300001")));
		click(activity, R.id.iv_collect);   // taken back
		assertTrue(TestServer.waitFor(() -> !data.getCollectsByState(UID, "cancel").contains("300001")
				&& !data.getCollectedIds(UID).contains("300001")));

		tap(activity, "300001", "B");   // wrong
		waitForPage(activity, 1);
		click(activity, R.id.iv_collect);   // 300002
		assertTrue(TestServer.waitFor(() -> data.getCollectsByState(UID, "online").contains("300002")));
		tap(activity, "300002", "N");   // right; the card opens
		activity.answerCardFragment.getView().findViewById(R.id.exam_answer_tv_commit).performClick();
		assertTrue(TestServer.waitFor(() -> data.getErrorsByState(UID, "online").contains("300001,B")));

		data.deleteFavorites(UID, new ArrayList<>(Arrays.asList("300002")));   // as on a new phone
		new GetAllCollectQuesTask(RuntimeEnvironment.getApplication()).execute(BaseApplication.getInstance().getRequestQueue());
		assertTrue(TestServer.waitFor(() -> data.getCollectedIds(UID).contains("300002")));
		assertFalse(data.getCollectedIds(UID).contains("300001"));
	}
}
