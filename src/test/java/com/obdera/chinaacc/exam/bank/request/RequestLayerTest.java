/*
 * Sends one request of each kind through the app's shared request queue to a fresh local
 * ExamServer per test. Callbacks store their answer in an AtomicReference, and TestServer.waitFor
 * polls it, since replies arrive asynchronously. The tests cover token renewal with a retried GET
 * search, login codes from a POST form, a favourite that goes up and comes back, a major request
 * with no callback, a token request that gets no answer, and honor levels read as JSON into
 * ScoreLevelCache.
 */
package com.obdera.chinaacc.exam.bank.request;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.app.db.ExamDataHelper;
import com.obdera.chinaacc.exam.bank.app.db.ScoreLevelCache;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.request.HonorInfoRequest;
import com.obdera.chinaacc.exam.bank.app.request.MajorRequest;
import com.obdera.chinaacc.exam.bank.app.request.TokenTask;
import com.obdera.chinaacc.exam.bank.box.entity.PointMastInfo;
import com.obdera.chinaacc.exam.bank.box.entity.SearchBean;
import com.obdera.chinaacc.exam.bank.box.task.SearchRequest;
import com.obdera.chinaacc.exam.bank.exam.data.ExamDataManager;
import com.obdera.chinaacc.exam.bank.exam.network.ErrorCollectTask;
import com.obdera.chinaacc.exam.bank.exam.network.GetAllCollectQuesTask;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.http.LoginRequest;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The request layer against the stand-in server: one request of each kind, and the rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {
	private ExamServer server;
	/**
	 * This is the application context, which every request here is built with.
	 */
	private Context context;

	@Before
	public void setUp() {
		server = TestServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** GET query: an expired token gets code 101, the token is fetched again and the search is sent again. */
	@Test
	public void expiredTokenIsRenewedAndTheSearchRetried() {
		// A known device id is set first, so that its replacement after the token is renewed can
		// be detected.
		PageExtra.setDeviceId("12345");
		AppPreferences.getInstance().saveSubjectId("101");
		AtomicReference<SearchBean> result = new AtomicReference<>();
		new SearchRequest(context, "存货", new SearchRequest.SearchCallback() {
			// Failure leaves result null, so waitFor returns false and the assertion below fails.
			@Override
			public void onFailure() {
			}

			@Override
			public void onSuccess(SearchBean bean) {
				result.set(bean);
			}
		}).execute(BaseApplication.getInstance().getRequestQueue());
		assertTrue(TestServer.waitFor(() -> result.get() != null));
		// A changed device id and a non-empty product id show the token was fetched again before
		// the search was repeated.
		assertNotEquals("12345", PageExtra.getDeviceId());
		assertFalse(PageExtra.getProductId().isEmpty());
		// The retried search must answer with code 1 and a single point whose id is "10122".
		assertEquals(1, result.get().code);
		assertEquals(1, result.get().pointList.size());
		PointMastInfo point = result.get().pointList.get(0);
		assertEquals("10122", point.pointID);
	}

	/** POST form: the login checks the stored password. */
	@Test
	public void loginIsRefusedForAWrongPasswordAndAcceptedForTheRightOne() {
		// A known name with the wrong password gets "-4", an unknown name gets "-5", and the right
		// pair gets "0" with the uid.
		assertEquals("-4", login("sampleuser", "wrong-pass").getAsString("code"));
		ContentValues ok = login("sampleuser", "sample123");
		assertEquals("0", ok.getAsString("code"));
		assertEquals("10000001", ok.getAsString("uid"));
		assertEquals("-5", login("nobody-here", "sample123").getAsString("code"));
	}

	private ContentValues login(String name, String password) {
		AtomicReference<ContentValues> reply = new AtomicReference<>();
		// The LoginRequest is added to the queue directly, and reply::set receives its
		// ContentValues answer.
		BaseApplication.getInstance().addToRequestQueue(new LoginRequest(context, name, password, null, reply::set));
		assertTrue(TestServer.waitFor(() -> reply.get() != null));
		return reply.get();
	}

	/** Encrypted paramValue: a favourite goes up encrypted and comes back in the user's favourites. */
	@Test
	public void favouriteTravelsEncryptedAndComesBack() {
		// The course id is set to the same uid that the collected ids are looked up under below.
		PageExtra.setCourseId("10000001");
		AtomicReference<Message> done = new AtomicReference<>();
		// One question id is sent with the collect action, and done::set receives the handler
		// Message whose arg1 is checked.
		new ErrorCollectTask(context, "101", new ArrayList<>(Arrays.asList("300004")), done::set,
				ErrorCollectTask.COLLECT_QUESTION_ACTION, false).execute(BaseApplication.getInstance().getRequestQueue());
		assertTrue(TestServer.waitFor(() -> done.get() != null));
		assertEquals(ErrorCollectTask.COLLECT_CODE, done.get().arg1);

		// Fetching all favourites afterwards must bring the same id back into ExamDataManager for
		// that uid.
		new GetAllCollectQuesTask(context).execute(BaseApplication.getInstance().getRequestQueue());
		assertTrue(TestServer.waitFor(() -> ExamDataManager.getInstance().getCollectedIds("10000001").contains("300004")));
	}

	/** A major request built without a callback (the one-argument constructor) still sends and saves the majors. */
	@Test
	public void majorRequestWithoutACallbackSavesTheMajors() {
		new MajorRequest(context).execute(BaseApplication.getInstance().getRequestQueue());
		// Only non-emptiness of the stored major list is checked, since nothing is returned to a
		// caller.
		assertTrue(TestServer.waitFor(() -> !ExamDataHelper.getInstance().getMajorList().isEmpty()));
	}

	/** A token request that gets no answer still tells its caller: message 0. */
	@Test
	public void tokenTaskWithNoAnswerReportsAFailure() {
		// The server is stopped before the task runs, so the token request can get no answer.
		server.stop();
		AtomicReference<Integer> what = new AtomicReference<>();
		// The handler runs on the main looper and records msg.what. A value of 0 is expected for
		// the failure.
		new TokenTask(context, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what.set(msg.what);
			}
		}).run();
		assertTrue(TestServer.waitFor(() -> what.get() != null));
		assertEquals(0, (int) what.get());
	}

	/** JSON request: the honor levels are read and cached. */
	@Test
	public void honorLevelsAreFetchedAsJsonAndCached() {
		// The full url, including platformSource=1, is passed in rather than built by the request.
		new HonorInfoRequest(server.baseUrl() + "/mobile/qzbank/version3.1/getHonorInfoNew.shtm?platformSource=1")
				.requestHonorInfo();
		// The cache must hold levels under both "2" and "1" once the JSON answer is parsed.
		assertTrue(TestServer.waitFor(() -> !ScoreLevelCache.getInstance().getLevels("2").isEmpty()));
		assertFalse(ScoreLevelCache.getInstance().getLevels("1").isEmpty());
	}
}
