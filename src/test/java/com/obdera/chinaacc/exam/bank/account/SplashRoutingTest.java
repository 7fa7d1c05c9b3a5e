/*
 * Starts SplashActivity with different stored states and checks which activity it opens. route()
 * builds the splash, waits for it to finish and returns its next started intent. savedUser() fills
 * AppPreferences and a UserDao row, so it must be called before route(). The cases cover a first
 * start (version code unset), a saved user that the server accepts or refuses, an empty major
 * name, no saved user at all, and an offline server. Whether the silent login succeeded is read
 * from PageExtra.
 */
package com.obdera.chinaacc.exam.bank.account;

import android.content.Intent;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.app.db.UserDao;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.ui.GuideActivity;
import com.obdera.chinaacc.exam.bank.app.ui.MajorSelect;
import com.obdera.chinaacc.exam.bank.app.ui.SplashActivity;
import com.obdera.chinaacc.exam.bank.app.ui.SubjectChooseActivity;
import com.obdera.frame.crypto.DesUtil;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launcher routes itself by its stored state (version, saved user, chosen major, network). */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {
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

	/** Starts the launcher and returns the screen it routes to. */
	private Intent route() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash may wait on a server call before it routes, so the test polls until it has
		// finished before reading the intent.
		assertTrue("the splash routes and closes", TestServer.waitFor(splash::isFinishing));
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Not the first start, a saved account (uid 10000001) with the password as the app stores it. */
	private void savedUser(String password, String majorName) throws Exception {
		// Version code 1 marks the start as not the first one; the first-start test shows that the
		// splash itself writes 1.
		AppPreferences.getInstance().setVersionCode(1);
		AppPreferences.getInstance().setMajorName(majorName);
		AppPreferences.getInstance().setUid("10000001");
		// The password is stored through DesUtil.encrypt's one-argument form, and the last column
		// is left empty.
		new UserDao().insertUser("10000001", "sampleuser", DesUtil.encrypt(password), "");
	}

	@Test
	public void firstStartShowsTheGuideAndATapOpensTheMajorChoice() {
		Intent next = route();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		// The first start records version 1, so any later start no longer counts as the first.
		assertEquals(1, AppPreferences.getInstance().getVersionCode());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		// A tap on the guide's root view opens the major choice and closes the guide.
		Account.click(guide, R.id.guide_root);
		assertEquals(MajorSelect.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void savedUserIsLoggedInSilentlyAndLandsOnTheSubjects() throws Exception {
		savedUser("sample123", "初级会计资格考试辅导");
		// 120 units of study time are stored for the uid; the final assertion waits for the value
		// to drop to 0 once the splash has reported it.
		AppPreferences.getInstance().setUserTime("10000001", 120L);
		Intent next = route();
		assertEquals(SubjectChooseActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(PageExtra.isLoggedIn());
		// The course id holds the uid and the school id holds the user name, the same split that
		// RegisterTest checks.
		assertEquals("10000001", PageExtra.getCourseId());
		assertEquals("sampleuser", PageExtra.getSchoolId());
		// the study time saved on the device was reported at the start
		assertTrue(TestServer.waitFor(() -> AppPreferences.getInstance().getUserTime("10000001") == 0L));
	}

	@Test
	public void savedUserWithoutAChosenMajorGoesToTheMajorChoice() throws Exception {
		// An empty major name sends even a successfully logged-in user to MajorSelect.
		savedUser("sample123", "");
		assertEquals(MajorSelect.class.getName(), route().getComponent().getClassName());
		assertTrue(PageExtra.isLoggedIn());
	}

	@Test
	public void savedPasswordTheServerRefusesEntersLoggedOut() throws Exception {
		// The server refuses this password, so routing still reaches the subjects but PageExtra
		// stays logged out.
		savedUser("an-old-password", "初级会计资格考试辅导");
		assertEquals(SubjectChooseActivity.class.getName(), route().getComponent().getClassName());
		assertFalse(PageExtra.isLoggedIn());
	}

	@Test
	public void noSavedUserEntersLoggedOut() {
		// This case has no uid and no UserDao row, only the version and the major name.
		AppPreferences.getInstance().setVersionCode(1);
		AppPreferences.getInstance().setMajorName("初级会计资格考试辅导");
		assertEquals(SubjectChooseActivity.class.getName(), route().getComponent().getClassName());
		assertFalse(PageExtra.isLoggedIn());
	}

	@Test
	public void offlineSavedUserEntersWithoutLoggingIn() throws Exception {
		savedUser("sample123", "初级会计资格考试辅导");
		// Offline, the saved account is not used to log in, even though the splash still routes to
		// the subjects.
		TestServer.offline();
		assertEquals(SubjectChooseActivity.class.getName(), route().getComponent().getClassName());
		assertFalse(PageExtra.isLoggedIn());
	}
}
