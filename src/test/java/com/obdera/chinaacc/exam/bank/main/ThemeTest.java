/*
 * A single Robolectric test of the day/night switch. It reads the window background that the
 * current theme resolves to, clicks the switch button, and checks the stored mode. It also checks
 * for an extra overlay child in the content view that exists only during the fade, and for the
 * colours after 600 ms of main-looper time. A second activity is built afterwards to show that the
 * stored mode is the state carried from one screen to the next.
 */
package com.obdera.chinaacc.exam.bank.main;

import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.app.prefs.AppPreferences;
import com.obdera.chinaacc.exam.bank.app.ui.ChangThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Job 4: the day/night switch, its fade, and the kept choice. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
	/**
	 * Both colours are fully opaque ARGB values, so they compare exactly with
	 * ColorDrawable.getColor().
	 */
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	/** The window background colour of the activity's current theme. */
	private static int themeBackground(ChangThemeActivity activity) {
		// windowBackground is resolved through the activity's current theme. The cast assumes a
		// plain colour drawable, and recycle() hands the TypedArray back once the colour is read.
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
		int color = ((ColorDrawable) a.getDrawable(0)).getColor();
		a.recycle();
		return color;
	}

	@Test
	public void buttonSwitchesBetweenDayAndNightAndTheChoiceIsKept() {
		ChangThemeActivity activity = Robolectric.buildActivity(ChangThemeActivity.class).setup().get();
		assertEquals(WHITE, themeBackground(activity));
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// This child count before the click is the baseline that the overlay is measured against.
		int children = content.getChildCount();

		activity.findViewById(R.id.btn).performClick();
		// The first switch from day stores mode 1, and switching back below stores 0.
		assertEquals(1, AppPreferences.getInstance().getThemeMode());
		// the old look lies over the screen while it fades out
		assertEquals(children + 1, content.getChildCount());
		// Advancing 600 ms of main-looper time lets the fade finish, and the overlay is removed.
		// Checked earlier, the count would still be children + 1.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(children, content.getChildCount());
		assertEquals(BLACK, themeBackground(activity));
		assertEquals(BLACK, ((ColorDrawable) content.getBackground()).getColor());
		// The label is the first child of the content view's first child.
		TextView label = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(0xFFBBBBBB, label.getCurrentTextColor());

		// the next screen starts in the kept theme; the button switches back
		ChangThemeActivity next = Robolectric.buildActivity(ChangThemeActivity.class).setup().get();
		// The new activity reads the kept mode when it starts, so it opens in night before any
		// click.
		assertEquals(BLACK, themeBackground(next));
		next.findViewById(R.id.btn).performClick();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(0, AppPreferences.getInstance().getThemeMode());
		assertEquals(WHITE, themeBackground(next));
	}
}
