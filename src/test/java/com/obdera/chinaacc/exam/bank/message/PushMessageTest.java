/*
 * Robolectric tests of MsgActivity's message list and of MsgDetailActivity, each against a fresh
 * ExamServer. The list is an XListView whose adapter also counts header and footer views, so
 * rows() and row() convert adapter positions to message indexes. The unread count is read both
 * from PushMessageStore and from JPushHelper, and each check expects them to agree with what the
 * list shows.
 */
package com.obdera.chinaacc.exam.bank.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obdera.R;
import com.obdera.chinaacc.exam.bank.TestServer;
import com.obdera.chinaacc.exam.bank.faq.FaqListTest;
import com.obdera.chinaacc.exam.bank.jpush.MsgActivity;
import com.obdera.chinaacc.exam.bank.jpush.helper.JPushHelper;
import com.obdera.frame.jpush.bean.PushMessage;
import com.obdera.frame.jpush.core.PushMessageStore;
import com.obdera.frame.jpush.ui.MsgDetailActivity;
import com.obdera.frame.widget.XListView;
import com.obdera.stub.server.ExamServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: the messages screen Settings opens (MsgActivity with MsgInfoFragment) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	private ExamServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Header and footer views are subtracted from the adapter's count. For example, an adapter
	 * count of 4 with one header and one footer gives 2 messages.
	 */
	private static int rows(XListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static PushMessage row(XListView list, int i) {
		// i is a 0-based message index, shifted past the header views to reach the adapter
		// position.
		return (PushMessage) list.getAdapter().getItem(i + list.getHeaderViewsCount());
	}

	/** Job 3: fetched and stored, opened (marked read, detail shown), deleted for good after a long press; the count follows. */
	@Test
	public void messagesAreFetchedReadOpenedAndDeletedWithTheUnreadCount() {
		MsgActivity activity = Robolectric.buildActivity(MsgActivity.class).setup().get();
		Context context = activity;
		assertEquals("消息", ((TextView) activity.findViewById(R.id.public_title)).getText().toString());
		XListView list = activity.findViewById(R.id.msg_list);
		// The list starts empty and fills once the fetch answers, so the test waits for exactly
		// two messages.
		assertTrue(TestServer.waitFor(() -> rows(list) == 2));
		assertEquals("题库已更新", row(list, 0).getTitle());
		assertEquals("2026年初级会计考试报名通知", row(list, 1).getTitle());
		assertEquals(2, PushMessageStore.getUnreadCount(context));
		assertEquals(2, JPushHelper.getUnreadCount(context));

		// 点击：标记已读，打开详情
		ShadowLooper.idleMainLooper();
		// Adapter position 1 is message row 0, as the read check below shows. Opening it lowers
		// the unread count from 2 to 1 at once.
		list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
		assertEquals(1, JPushHelper.getUnreadCount(context));
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(MsgDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("702", open.getStringExtra(MsgDetailActivity.EXTRA_PUSH_ID));
		// A second idle lets the list redraw, so the opened row's unread dot is gone.
		ShadowLooper.idleMainLooper();
		assertTrue(row(list, 0).isRead());
		View dot = list.getChildAt(1).findViewById(R.id.msg_item_unread);
		assertEquals(View.GONE, dot.getVisibility());

		MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, open).setup().get();
		assertEquals("题库已更新", ((TextView) detail.findViewById(R.id.msg_detail_title)).getText().toString());
		WebView web = detail.findViewById(R.id.msg_detail_web);
		// The detail body arrives over the network and is loaded with loadDataWithBaseURL, so the
		// test waits for that call before checking its content.
		assertTrue(TestServer.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("2024年初级会计实务真题"));
		assertEquals(View.GONE, detail.findViewById(R.id.msg_detail_loading).getVisibility());

		// 长按：确认后删除，列表随之刷新
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, list.getAdapter().getItemId(2));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestServer.waitFor(() -> rows(list) == 1));
		assertEquals("题库已更新", row(list, 0).getTitle());
		assertEquals(0, JPushHelper.getUnreadCount(context));

		// 再次打开：服务器仍发来删除的那条，它不再出现
		MsgActivity again = Robolectric.buildActivity(MsgActivity.class).setup().get();
		XListView reopened = again.findViewById(R.id.msg_list);
		// The test waits for the loading view to hide rather than for a row count. That way the
		// count of 1 is read after the fetch has ended, and it proves the deleted message is
		// filtered out, not merely late.
		assertTrue(TestServer.waitFor(() -> again.findViewById(R.id.msg_loading).getVisibility() == View.GONE));
		assertEquals(1, rows(reopened));
		assertEquals(0, JPushHelper.getUnreadCount(context));
	}

	/** A pull to refresh that starts on the first message neither opens nor marks it. */
	@Test
	public void pullingTheListDoesNotOpenTheMessageUnderTheFinger() {
		MsgActivity activity = Robolectric.buildActivity(MsgActivity.class).setup().get();
		XListView list = activity.findViewById(R.id.msg_list);
		assertTrue(TestServer.waitFor(() -> rows(list) == 2));
		ShadowLooper.idleMainLooper();
		FaqListTest.pullDown(list);
		// A full second of main-looper time lets any delayed click or refresh run before the
		// checks.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// No started activity and an unchanged unread count of 2 show the drag was not taken as a
		// click.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(2, JPushHelper.getUnreadCount(activity));
	}
}
