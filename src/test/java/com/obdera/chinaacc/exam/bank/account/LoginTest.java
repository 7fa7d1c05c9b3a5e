/*
 * Robolectric tests of LoginActivity against ExamServer. login types a name and password and taps
 * the login button; the tests then check the static session in PageExtra, saved preferences, the
 * user row in UserDao, and toasts. otherDevice logs the same account in over plain HTTP, which
 * fills device slots so the limit can be reached. The offline test checks against a saved row, and
 * the last test advances the looper two minutes until the logout notice shows.
 */
package com.obdera.chinaacc.exam.bank.account;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.app.db.UserDao;
import com.obdera.chinaacc.exam.bank.app.config.AppConstants;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.entity.UserEntity;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.ui.GuideActivity;
import com.obdera.chinaacc.exam.bank.app.ui.LoginActivity;
import com.obdera.chinaacc.exam.bank.widget.MessageDialog;
import com.obdera.frame.crypto.DesUtil;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: logging in (online, refusals, device limit, offline) and the forced logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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

	private LoginActivity login(String name, String password) {
		// setup runs create, start and resume, so the screen is live before typing.
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Account.type(screen, R.id.et_login_name, name);
		Account.type(screen, R.id.et_login_password, password);
		// Returns right after the tap: results that need the server must be awaited with waitFor,
		// while checks done before sending show at once.
		Account.click(screen, R.id.bt_login);
		return screen;
	}

	/** Another device of the account logs in (the stand-in keeps two devices per account). */
	private String otherDevice(String mid) throws Exception {
		// mid and mname name the device; the response body is returned so a test can read its
		// code.
		return Account.http(server.baseUrl() + "/mobile/member/login.shtm",
				"username=sampleuser&passwd=sample123&mid=" + mid + "&mname=" + mid);
	}

	@Test
	public void loginStartsTheSessionAndKeepsThePasswordEncrypted() throws Exception {
		LoginActivity screen = login("sampleuser", "sample123");
		assertTrue(TestServer.waitFor(screen::isFinishing));
		assertTrue(PageExtra.isLoggedIn());
		// The session getters carry account data: getCourseId returns the uid and getSchoolId the
		// user name.
		assertEquals("10000001", PageExtra.getCourseId());
		assertEquals("sampleuser", PageExtra.getSchoolId());
		assertEquals("10000001", AppPreferences.getInstance().getUid());
		UserEntity row = new UserDao().findUser("10000001");
		assertEquals("sampleuser", row.getUserName());
		// Together with the next two lines, the stored value must differ from both the plain
		// password and DesUtil.encrypt's output under DES_KEY, yet decrypt under DES_KEY back to
		// the password.
		assertNotEquals("sample123", row.getPassword());
		// not the DES form under the key built into the app
		assertNotEquals(DesUtil.encrypt(AppConstants.DES_KEY, "sample123"), row.getPassword());
		assertEquals("sample123", DesUtil.decrypt(AppConstants.DES_KEY, row.getPassword()));
		// The success toast is already there once the screen finishes.
		assertEquals(Account.string(R.string.login_success), TestServer.lastToast());
	}

	@Test
	public void eachRefusalShowsItsMessage() {
		LoginActivity wrong = login("sampleuser", "not-the-password");
		// Each refusal shows its own string and leaves the screen open.
		assertTrue(TestServer.waitFor(() -> Account.string(R.string.login_error_auth).equals(TestServer.lastToast())));
		assertFalse(wrong.isFinishing());

		LoginActivity unknown = login("nobody_here", "whatever1");
		assertTrue(TestServer.waitFor(() -> Account.string(R.string.login_error_nouser).equals(TestServer.lastToast())));
		assertFalse(unknown.isFinishing());
		// Neither refusal starts a session.
		assertFalse(PageExtra.isLoggedIn());
	}

	@Test
	public void emptyOrMalformedFieldsAreRefusedBeforeSending() {
		// These inputs are refused before any request, so each toast is read straight after the
		// tap without waiting.
		login("", "sample123");
		assertEquals(Account.string(R.string.please_input_username), TestServer.lastToast());
		login("sampleuser", "");
		assertEquals(Account.string(R.string.please_input_psw), TestServer.lastToast());
		LoginActivity shortPassword = login("sampleuser", "abc");
		assertEquals(Account.string(R.string.passward_not_pattern), TestServer.lastToast());
		// One second of looper time lets any delayed step run before checking that the screen
		// stayed open.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(shortPassword.isFinishing());
		assertFalse(PageExtra.isLoggedIn());
	}

	@Test
	public void deviceLimitListsTheDevicesAndLoggingOneOutLetsTheLoginThrough() throws Exception {
		// Two other devices fill the account's two slots, so the app's own login meets the limit
		// and shows the kick dialog.
		otherDevice("pad-1");
		otherDevice("phone-2");
		LoginActivity screen = login("sampleuser", "sample123");
		// Waits for the dialog that holds the device list, not just any dialog.
		assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_kick) != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView devices = (ListView) dialog.findViewById(R.id.lv_dialog_kick);
		assertEquals(2, devices.getAdapter().getCount());
		View first = devices.getAdapter().getView(0, null, devices);
		// Rows follow the order in which the devices logged in, so pad-1 comes first.
		assertEquals("pad-1", ((TextView) first.findViewById(R.id.tv_device_dialog_kick)).getText().toString());

		// Confirming without choosing a row logs out pad-1, as the last assertion shows.
		dialog.findViewById(R.id.tv_ok_dialog_kick).performClick();
		assertTrue(TestServer.waitFor(screen::isFinishing));
		assertTrue(PageExtra.isLoggedIn());
		// phone-2 still holds a slot and logs in with code 0, while pad-1 now meets the limit
		// again with -12, because the app and phone-2 hold the two slots.
		assertTrue(otherDevice("phone-2").contains("\"code\":\"0\""));
		assertTrue("pad-1 was logged out, so it meets the limit again", otherDevice("pad-1").contains("\"code\":\"-12\""));
	}

	@Test
	public void offlineTheSavedAccountsAreChecked() throws Exception {
		// saved by an earlier version (DES under the built-in key): still read
		new UserDao().insertUser("10000001", "sampleuser", DesUtil.encrypt(AppConstants.DES_KEY, "sample123"), "");
		// With no active network the login checks the saved row, stored here as DesUtil.encrypt
		// output under DES_KEY.
		TestServer.offline();
		LoginActivity wrong = login("sampleuser", "sample124");
		// No request is sent offline, so the toast is read at once without waiting.
		assertEquals(Account.string(R.string.login_error), TestServer.lastToast());
		assertFalse(wrong.isFinishing());

		LoginActivity right = login("sampleuser", "sample123");
		// The right password finishes the screen at once and fills the session from the saved row.
		assertTrue(right.isFinishing());
		assertTrue(PageExtra.isLoggedIn());
		assertEquals("10000001", PageExtra.getCourseId());
	}

	@Test
	public void kickedOutFromAnotherDeviceTheNoticeLogsTheUserOut() throws Exception {
		// Fixes this phone's device id as "this-phone", the mid the kickOut call names below.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "this-phone");
		LoginActivity screen = login("sampleuser", "sample123");
		assertTrue(TestServer.waitFor(screen::isFinishing));
		// an app screen is in the foreground
		Robolectric.buildActivity(GuideActivity.class).setup();

		// another device meets the limit and logs this one out
		otherDevice("pad-1");
		// Asks the server to log this device out of the account with uid 10000001.
		Account.http(server.baseUrl() + "/mobile/member/kickOut.shtm", "ssouid=10000001&mid=this-phone");

		// the watchdog asks after its interval; its broadcast reaches KickReceiver, which shows the notice
		ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
		// The looper has just been advanced two minutes; this waits until the notice is a showing
		// MessageDialog.
		assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		Dialog notice = ShadowDialog.getLatestDialog();
		// Texts are joined one per line, so contains matches the notice's message line.
		assertTrue(texts(notice.getWindow().getDecorView()).contains("已在其他设备登录"));
		// Tapping 确定 ends the session and starts LoginActivity from the application context.
		button(notice.getWindow().getDecorView(), "确定").performClick();

		assertFalse(PageExtra.isLoggedIn());
		// The activity is started from the application context, so the application's shadow
		// records the intent.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	/**
	 * Collects every TextView text depth-first, one per line, including views that are not
	 * visible.
	 */
	private static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	private static Button button(View view, String text) {
		// Matches the button's exact text; the first match in depth-first order wins, and null
		// means no such button.
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = button(((ViewGroup) view).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
