/*
 * Checks both registration paths against the ExamServer. The web test loads RegisterWebActivity
 * and replays over plain HTTP what the page would do: ask for an SMS code, then post the form. It
 * then pulls the quoted data string out of the reply and passes it to the WebView's JavaScript
 * interface by reflection, as the page script would. The native test types into RegisterActivity,
 * sends a wrong code and records the Volley requests to prove the wrong code reached the server,
 * then sends the real code. Both cases must end logged in, with result code 12, and with the
 * account row verified by assertSaved.
 */
package com.obdera.chinaacc.exam.bank.account;

import android.webkit.WebView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.app.db.UserDao;
import com.obdera.chinaacc.exam.bank.app.config.AppConstants;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.entity.UserEntity;
import com.obdera.chinaacc.exam.bank.app.ui.RegisterActivity;
import com.obdera.chinaacc.exam.bank.app.ui.RegisterWebActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.DesUtil;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: registering on the web page and on the native screen with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * A new server is started for every test, so the verify codes it records belong to this test
	 * alone.
	 */
	private ExamServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
		TestServer.loggedOut();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The saved account: its row, with the password the way login and the splash read it back. */
	private static void assertSaved(String uid, String name, String password) throws Exception {
		// If no row exists for the uid, row is null and the next line throws instead of failing an
		// assertion.
		UserEntity row = new UserDao().findUser(uid);
		assertEquals(name, row.getUserName());
		// The stored password must decrypt with AppConstants.DES_KEY to the typed one, yet differ
		// from a fresh encryption under that key, so the stored form is not that exact ciphertext.
		assertEquals(password, DesUtil.decrypt(AppConstants.DES_KEY, row.getPassword()));
		assertNotEquals(DesUtil.encrypt(AppConstants.DES_KEY, password), row.getPassword());
	}

	@Test
	public void webRegistrationLogsTheNewUserInAndSavesThem() throws Exception {
		RegisterWebActivity screen = Robolectric.buildActivity(RegisterWebActivity.class).setup().get();
		WebView web = screen.webView;
		// The activity loads the register page during setup, and the shadow keeps the last URL so
		// its prefix can be checked against the server's base URL.
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.baseUrl() + "/mobile/member/register.shtm?"));
		// Fetching the same URL over HTTP confirms the server really serves the register page
		// there.
		assertTrue(Account.http(url, null).contains("注册新用户"));

		// what the user does on the page: ask for a code, then send the form
		Account.http(server.baseUrl() + "/mobile/member/checkBindUser.shtm?type=1&phone=13900000002", null);
		// The server keeps the code it issued for each phone; lastVerifyCode reads it back, and it
		// is URL-encoded into the form body.
		String page = Account.http(server.baseUrl() + "/mobile/member/register.shtm",
				"web=1&userName=webuser01&passwd=webpass01&mobile=13900000002&verifyCode="
						+ URLEncoder.encode(server.lastVerifyCode("13900000002"), "UTF-8"));
		// The reply carries the result as a JavaScript string literal after "var data = "; the
		// lazy match stops at the first closing quote that is followed by a semicolon.
		Matcher m = Pattern.compile("var data = (\".*?\");").matcher(page);
		assertTrue(page, m.find());
		// Gson reads the captured literal, quotes included, as a JSON string, which strips the
		// quotes and resolves the escapes.
		String data = new Gson().fromJson(m.group(1), String.class);

		// the page hands it to the app's JavaScript interface
		Object js = shadowOf(web).getJavascriptInterface("JavaScriptInterface");
		// The interface object's class is not visible to the test, so registerFinished(String) is
		// looked up by name and invoked reflectively.
		Method finished = js.getClass().getMethod("registerFinished", String.class);
		finished.invoke(js, data);

		assertTrue(PageExtra.isLoggedIn());
		// The user name is kept in PageExtra's school id and the uid in its course id, which is
		// the key assertSaved uses to find the row.
		assertEquals("webuser01", PageExtra.getSchoolId());
		assertSaved(PageExtra.getCourseId(), "webuser01", "webpass01");
		assertEquals(12, shadowOf(screen).getResultCode());
		// Finishing is checked only after 600 ms of main-looper time, so a delayed finish posted
		// by the screen has had time to run.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void smsRegistrationRefusesAWrongCodeThenRegistersAndSaves() throws Exception {
		RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Account.type(screen, R.id.et_register_phone, "13900000003");
		Account.click(screen, R.id.bt_register_captcha);
		// The code request goes out asynchronously; polling until the server has recorded a code
		// for this phone makes the next line safe.
		assertTrue(TestServer.waitFor(() -> server.lastVerifyCode("13900000003") != null));
		String code = server.lastVerifyCode("13900000003");
		List<Request<?>> sent = new ArrayList<>();
		// Every request the app's Volley queue finishes is collected, so the registration
		// request's body can be inspected afterwards.
		BaseApplication.getInstance().getRequestQueue().addRequestFinishedListener(sent::add);

		// the typed code goes with the registration and the server refuses a wrong one
		String wrong = code.equals("000000") ? "111111" : "000000";
		Account.type(screen, R.id.et_register_name_code, "smsuser01");
		Account.type(screen, R.id.et_register_password, "smspass01");
		Account.type(screen, R.id.et_register_captcha, wrong);
		Account.click(screen, R.id.bt_register);
		// The refusal is observed as a toast carrying the text of R.string.verifycode_not_right.
		assertTrue(TestServer.waitFor(() -> Account.string(R.string.verifycode_not_right).equals(TestServer.lastToast())));
		// the code request's reply may still be on its way: count the registrations alone
		sent.removeIf(r -> !r.getUrl().endsWith("/mobile/member/register.shtm"));
		assertEquals("the registration went to the server", 1, sent.size());
		Request<?> register = sent.get(0);
		// The body is form-encoded, and digits need no escaping, so finding "verifyCode=" plus the
		// wrong code shows the typed code went out unchanged.
		assertTrue(new String(register.getBody(), "UTF-8").contains("verifyCode=" + wrong));
		assertFalse(PageExtra.isLoggedIn());

		Account.type(screen, R.id.et_register_captcha, code);
		// Lets 2 s of posted main-looper work run before the second tap.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Account.click(screen, R.id.bt_register);
		// Success is awaited through the screen finishing; only then are the login state and the
		// saved row checked.
		assertTrue(TestServer.waitFor(screen::isFinishing));
		assertTrue(PageExtra.isLoggedIn());
		assertEquals("smsuser01", PageExtra.getSchoolId());
		assertEquals(12, shadowOf(screen).getResultCode());
		assertSaved(PageExtra.getCourseId(), "smsuser01", "smspass01");
		// the code button's 60 s countdown (a Timer) outlives the screen: stopped, it ticks into no later test
		((java.util.Timer) Account.field(screen, "timer")).cancel();
	}
}
