/*
 * Drives the MajorSelect activity under Robolectric against an ExamServer that each test starts in
 * setUp and stops in tearDown, always from TestServer's logged-out state. The first test waits for
 * the server's two majors to fill the list, taps the second row, confirms with the header's right
 * text, and then builds SubjectChooseActivity from the started intent to check its title. The
 * second test stores three majors through ExamDataHelper and takes the server offline, so the list
 * can only come from those stored rows. The third opens the screen with the "type" extra and
 * checks that the back arrow shows and only finishes.
 */
package com.obdera.chinaacc.exam.bank.account;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.app.db.ExamDataHelper;
import com.obdera.chinaacc.exam.bank.app.entity.MajorEntity;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.ui.MajorSelect;
import com.obdera.chinaacc.exam.bank.app.ui.SubjectChooseActivity;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: choosing the exam category. */
@RunWith(RobolectricTestRunner.class)
public class MajorSelectTest {
	/**
	 * A new server is started for every test, so no test sees another test's requests.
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

	/**
	 * performItemClick needs a row view, so one is built from the adapter with a null convertView;
	 * this taps the position whether or not the ListView has laid that row out, and the position
	 * doubles as the id.
	 */
	private static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void tappedMajorIsSavedAndTheSubjectScreenShowsIt() {
		MajorSelect select = Robolectric.buildActivity(MajorSelect.class).setup().get();
		ListView list = (ListView) select.findViewById(R.id.lv_major_select);
		// The list fills asynchronously from the server reply, so the test polls until an adapter
		// exists that holds exactly the two majors served.
		assertTrue(TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		// Without extras the back arrow is hidden; compare the settings case below, where it is
		// visible.
		assertEquals(View.GONE, select.findViewById(R.id.public_title_left).getVisibility());
		MajorEntity second = (MajorEntity) list.getAdapter().getItem(1);

		tapRow(list, 1);
		Account.click(select, R.id.public_right_text);

		Intent next = shadowOf(select).getNextStartedActivity();
		assertEquals(SubjectChooseActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(select.isFinishing());
		// Row 1 is the second major, so its id "2" must be the one stored as the last major.
		assertEquals("2", AppPreferences.getInstance().getLastMajorId());
		SubjectChooseActivity subjects = Robolectric.buildActivity(SubjectChooseActivity.class, next).setup().get();
		// Runs the work SubjectChooseActivity posted to the main looper during setup before its
		// title is read.
		ShadowLooper.idleMainLooper();
		assertEquals(second.getName(), ((TextView) subjects.findViewById(R.id.public_title)).getText().toString());
	}

	@Test
	public void offlineTheStoredMajorsAreListed() {
		List<MajorEntity> rows = new ArrayList<>();
		for (String[] r : new String[][] {{"1", "会计A", "101", "科目1"}, {"2", "会计B", "201", "科目2"}, {"3", "会计C", "301", "科目3"}}) {
			MajorEntity m = new MajorEntity();
			m.setMajorId(r[0]);
			m.setMajorName(r[1]);
			m.setCourseId(r[2]);
			m.setCourseName(r[3]);
			rows.add(m);
		}
		// The rows are saved before going offline; with the server unreachable, a count of 3 and
		// the third row's name can only have come from the database.
		ExamDataHelper.getInstance().saveMajors(rows);
		TestServer.offline();
		MajorSelect select = Robolectric.buildActivity(MajorSelect.class).setup().get();
		ListView list = (ListView) select.findViewById(R.id.lv_major_select);
		// There is no polling here, because offline the list is expected to be filled by the time
		// setup returns.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("会计C", ((MajorEntity) list.getAdapter().getItem(2)).getName());
	}

	@Test
	public void openedFromSettingsItShowsBackAndReturns() {
		// The stored selection "1" must still be the last major after the screen closes without
		// any choice being made.
		AppPreferences.getInstance().setSelectedMajorId("1");
		Intent intent = new Intent().putExtra("type", "设置");
		MajorSelect select = Robolectric.buildActivity(MajorSelect.class, intent).setup().get();
		assertEquals(View.VISIBLE, select.findViewById(R.id.public_title_left).getVisibility());
		Account.click(select, R.id.public_title_left);
		assertTrue(select.isFinishing());
		// Back only finishes the screen, so no next activity is recorded.
		assertEquals(null, shadowOf(select).getNextStartedActivity());
		assertEquals("1", AppPreferences.getInstance().getLastMajorId());
	}
}
