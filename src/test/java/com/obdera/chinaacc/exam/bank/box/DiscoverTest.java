/*
 * Opens DiscoverWebAct against the ExamServer and drives its WebView through Robolectric's
 * ShadowWebView. The test checks the first URL loaded, the title passed to the chrome client, a
 * link handled by the WebViewClient, and the back key. setCanGoBack on the shadow decides whether
 * back walks the WebView history or finishes the screen.
 */
package com.obdera.chinaacc.exam.bank.box;

import android.webkit.WebView;
import android.widget.TextView;

import com.obdera.chinaacc.exam.bank.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.box.ui.DiscoverWebAct;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the discover page in a WebView. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
	private ExamServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void opensTheShopPage_titlesItFromThePage_backWalksTheHistory() {
		DiscoverWebAct activity = Robolectric.buildActivity(DiscoverWebAct.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.exam_web_webview);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(server.baseUrl() + "/phoneshop/ydtc/", shadow.getLastLoadedUrl());

		// The shadow does not run pages, so the test calls the chrome client itself with a title,
		// and the header text must follow it.
		shadow.getWebChromeClient().onReceivedTitle(web, "考试书城");
		assertEquals("考试书城", ((TextView) activity.findViewById(R.id.tv_head_title)).getText().toString());

		// a link followed inside the page stays in the WebView
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/phoneshop/book/1"));
		assertEquals(server.baseUrl() + "/phoneshop/book/1", shadow.getLastLoadedUrl());
		// With history present, back calls goBack exactly once and keeps the screen open; with
		// none, the next back finishes it.
		shadow.setCanGoBack(true);
		activity.onBackPressed();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		shadow.setCanGoBack(false);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
