/*
 * Robolectric tests of the password-reset screen against ExamServer. codeSent types the sample
 * account's name and phone, requests the SMS code, and waits until the screen's uid field is
 * filled from the reply. Each test then types the code the server last issued for that phone and a
 * new password, and submits. The success path checks the code button, the POST form of the reset,
 * and the login codes of the old and new passwords; the failure path stops the server before
 * submitting.
 */
package com.obdera.chinaacc.exam.bank.account;

import android.content.ContentValues;
import android.widget.Button;

import com.android.volley.Request;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.app.ui.FindPasswordActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.http.LoginRequest;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 5: resetting the password with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {
	private ExamServer server;

	@Before
	public void setUp() {
		// A fresh server and a logged-out session for each test, since PageExtra keeps the session
		// in static fields.
		server = TestServer.start();
		TestServer.loggedOut();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The login code the server gives the password (through the app's own login request). */
	private static String loginCode(String password) {
		// The reply callback writes the reference and the waitFor condition reads it.
		AtomicReference<ContentValues> reply = new AtomicReference<>();
		// Errors are ignored, so a login that never answers fails at the assertion after waitFor's
		// 10 s.
		BaseApplication.getInstance().addToRequestQueue(new LoginRequest(RuntimeEnvironment.getApplication(),
				"sampleuser", password, error -> { }, reply::set));
		assertTrue(TestServer.waitFor(() -> reply.get() != null));
		return reply.get().getAsString("code");
	}

	/** The screen after the code was sent to the sample account's phone. */
	private static FindPasswordActivity codeSent(ActivityController<FindPasswordActivity> controller) {
		FindPasswordActivity screen = controller.setup().get();
		Account.type(screen, R.id.et_find_name, "sampleuser");
		Account.type(screen, R.id.et_find_phone, "13800000001");
		Account.click(screen, R.id.bt_find_code);
		// The uid field turning non-null marks that the code request's reply has arrived.
		assertTrue(TestServer.waitFor(() -> Account.field(screen, "uid") != null));
		return screen;
	}

	@Test
	public void codeCountsDownAndAfterTheResetOnlyTheNewPasswordLogsIn() throws Exception {
		FindPasswordActivity screen = codeSent(Robolectric.buildActivity(FindPasswordActivity.class));
		List<Request<?>> sent = new ArrayList<>();
		// The listener is attached after the code request, so sent holds only later requests, and
		// the submit is the last one.
		BaseApplication.getInstance().getRequestQueue().addRequestFinishedListener(sent::add);
		Button codeButton = (Button) screen.findViewById(R.id.bt_find_code);
		// Right after sending, the code button no longer takes clicks, and its text then counts
		// down starting with 已发送.
		assertFalse(codeButton.isClickable());
		assertTrue(TestServer.waitFor(() -> codeButton.getText().toString().startsWith("已发送")));

		// lastVerifyCode gives the code the server issued to that phone, which a user would read
		// from the SMS.
		Account.type(screen, R.id.et_find_code, server.lastVerifyCode("13800000001"));
		Account.type(screen, R.id.et_find_password, "newpass88");
		Account.click(screen, R.id.bt_find_submit);
		assertTrue(TestServer.waitFor(screen::isFinishing));
		// the new password and the code travel in the POST body, not in the URL
		Request<?> modify = sent.get(sent.size() - 1);
		assertEquals(Request.Method.POST, modify.getMethod());
		assertFalse(modify.getUrl(), modify.getUrl().contains("newpass88"));

		// The old password now gets -4, a different code from the 0 of an accepted login.
		assertEquals("-4", loginCode("sample123"));
		assertEquals("0", loginCode("newpass88"));
	}

	@Test
	public void aResetTheServerNeverAnswersIsReported() {
		ActivityController<FindPasswordActivity> controller = Robolectric.buildActivity(FindPasswordActivity.class);
		FindPasswordActivity screen = codeSent(controller);
		Account.type(screen, R.id.et_find_code, server.lastVerifyCode("13800000001"));
		Account.type(screen, R.id.et_find_password, "newpass88");
		// With the server stopped before the submit, the request cannot connect; the screen must
		// show 连接服务器异常！ and stay open.
		server.stop();
		Account.click(screen, R.id.bt_find_submit);
		assertTrue(TestServer.waitFor(() -> "连接服务器异常！".equals(TestServer.lastToast())));
		assertFalse(screen.isFinishing());
		// Ends the activity this test built.
		controller.destroy();
	}
}
