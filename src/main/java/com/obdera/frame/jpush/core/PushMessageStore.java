/*
 * Persists push messages per application package in the jpush_history table and notifies observers
 * of CONTENT_URI after every write, which is how MsgFragment subclasses refresh. All access goes
 * through db, which lazily builds one JpushDbHelper per application context. A row's state is
 * unread (0), read (1) or deleted (2); deleted rows stay so that saveAll, matching on package plus
 * pushID, updates them instead of inserting them again as unread. Every read filters by the
 * current package name and by state.
 */
package com.obdera.frame.jpush.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.obdera.frame.jpush.bean.PushMessage;
import com.obdera.frame.jpush.ui.JpushDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息的本地保存（jpush.db 的 jpush_history 表，按应用包名分开）。
 * 每次改动后通知 CONTENT_URI 的监听者（消息界面据此刷新）。
 */
public class PushMessageStore {
	/** 消息变化的通知地址 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.obdera.frame.jpush/history");
	private static final String TABLE = "jpush_history";
	private static final int DB_VERSION = 1;
	/** state 列：0 未读，1 已读，2 已删除 */
	private static final int STATE_DELETED = 2;

	/**
	 * One helper shared by all calls, rebuilt only when a different application context arrives;
	 * access goes through the synchronized db method.
	 */
	private static JpushDbHelper helper;
	private static Context helperContext;

	private PushMessageStore() {
	}

	/**
	 * synchronized stops two threads from creating two helpers at once; keying on the application
	 * context means the helper never keeps the caller's Activity.
	 */
	private static synchronized SQLiteDatabase db(Context context) {
		Context app = context.getApplicationContext();
		if (helper == null || helperContext != app) {
			helper = new JpushDbHelper(app, DB_VERSION);
			helperContext = app;
		}
		return helper.getWritableDatabase();
	}

	/**
	 * A null observer argument means no registered observer is skipped.
	 */
	private static void notifyChanged(Context context) {
		context.getContentResolver().notifyChange(CONTENT_URI, null);
	}

	/**
	 * 保存服务器的消息：新消息为未读；已有的（同一 pushID）更新内容，已读标记不变
	 */
	public static void saveAll(Context context, List<PushMessage> messages) {
		SQLiteDatabase db = db(context);
		String pkg = context.getPackageName();
		// The batch runs in one transaction: if any update or insert throws, endTransaction
		// without setTransactionSuccessful rolls back the whole batch, and the exception also
		// skips notifyChanged.
		db.beginTransaction();
		try {
			for (PushMessage msg : messages) {
				ContentValues values = new ContentValues();
				values.put(JpushDbHelper.COLUMN_PACKAGE, pkg);
				values.put(JpushDbHelper.COLUMN_ACTION, msg.getAction());
				values.put(JpushDbHelper.COLUMN_DATA, msg.getData());
				values.put(JpushDbHelper.COLUMN_TITLE, msg.getTitle());
				values.put(JpushDbHelper.COLUMN_MESSAGE, msg.getMessage());
				values.put(JpushDbHelper.COLUMN_UID, msg.getUid());
				values.put(JpushDbHelper.COLUMN_URL, msg.getUrl());
				values.put(JpushDbHelper.COLUMN_PUSH_ID, msg.getPushId());
				values.put(JpushDbHelper.COLUMN_PUSH_CATEGORY, msg.getPushCategory());
				values.put(JpushDbHelper.COLUMN_PUSH_DATE, msg.getPushDate());
				values.put(JpushDbHelper.COLUMN_CATEGORY_NAME, msg.getCategoryName());
				values.put(JpushDbHelper.COLUMN_PUSH_STYLE, msg.getPushStyle());
				values.put(JpushDbHelper.COLUMN_PUBLISHER, msg.getPublisher());
				values.put(JpushDbHelper.COLUMN_MSG_ID, msg.getMsgId());
				values.put(JpushDbHelper.COLUMN_DATE, msg.getDate());
				// Update first, keyed on package and pushID; state is not in values yet, so an
				// existing row keeps its read or deleted state. Example: a message already read
				// (state 1) arrives again with a new title, update returns 1 and only the content
				// columns change.
				int updated = db.update(TABLE, values, JpushDbHelper.COLUMN_PACKAGE + "=? AND "
						+ JpushDbHelper.COLUMN_PUSH_ID + "=?", new String[] {pkg, msg.getPushId()});
				// Zero rows updated means this pushID is new for the package, so state 0 is added
				// only now and the row goes in as unread.
				if (updated == 0) {
					values.put(JpushDbHelper.COLUMN_STATE, 0);
					db.insert(TABLE, null, values);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Observers are notified even when the list was empty.
		notifyChanged(context);
	}

	/** 最新的 limit 条消息（删除的除外），新的在前 */
	public static List<PushMessage> getMessages(Context context, int limit) {
		// state < 2 keeps unread and read rows and drops deleted ones; ordering by date then row
		// id shows the last inserted first among equal dates. limit becomes the SQL LIMIT, e.g. 20
		// for two pages.
		Cursor c = db(context).query(TABLE, null, JpushDbHelper.COLUMN_PACKAGE + "=? AND " + JpushDbHelper.COLUMN_STATE
				+ "<?", new String[] {context.getPackageName(), String.valueOf(STATE_DELETED)}, null, null,
				JpushDbHelper.COLUMN_DATE + " DESC, " + JpushDbHelper.COLUMN_ID + " DESC", String.valueOf(limit));
		List<PushMessage> list = new ArrayList<PushMessage>();
		try {
			while (c.moveToNext()) {
				PushMessage msg = new PushMessage();
				msg.setId(c.getLong(c.getColumnIndex(JpushDbHelper.COLUMN_ID)));
				msg.setPackageName(c.getString(c.getColumnIndex(JpushDbHelper.COLUMN_PACKAGE)));
				// Only state 1 counts as read; state 0 shows as unread.
				msg.setRead(c.getInt(c.getColumnIndex(JpushDbHelper.COLUMN_STATE)) == 1);
				msg.setAction(c.getString(c.getColumnIndex(JpushDbHelper.COLUMN_ACTION)));
				msg.setData(c.getString(c.getColumnIndex(JpushDbHelper.COLUMN_DATA)));
				msg.setTitle(c.getString(c.getColumnIndex(JpushDbHelper.COLUMN_TITLE)));
				msg.setMessage(c.getString(c.getColumnIndex(JpushDbHelper.COLUMN_MESSAGE)));
				msg.setUid(c.getString(c.getColumnIndex(JpushDbHelper.COLUMN_UID)));
				msg.setUrl(c.getString(c.getColumnIndex(JpushDbHelper.COLUMN_URL)));
				msg.setPushId(c.getString(c.getColumnIndex(JpushDbHelper.COLUMN_PUSH_ID)));
				msg.setPushCategory(c.getString(c.getColumnIndex(JpushDbHelper.COLUMN_PUSH_CATEGORY)));
				msg.setPushDate(c.getString(c.getColumnIndex(JpushDbHelper.COLUMN_PUSH_DATE)));
				msg.setCategoryName(c.getString(c.getColumnIndex(JpushDbHelper.COLUMN_CATEGORY_NAME)));
				msg.setPushStyle(c.getString(c.getColumnIndex(JpushDbHelper.COLUMN_PUSH_STYLE)));
				msg.setPublisher(c.getString(c.getColumnIndex(JpushDbHelper.COLUMN_PUBLISHER)));
				msg.setMsgId(c.getString(c.getColumnIndex(JpushDbHelper.COLUMN_MSG_ID)));
				msg.setDate(c.getLong(c.getColumnIndex(JpushDbHelper.COLUMN_DATE)));
				list.add(msg);
			}
		} finally {
			// Closed in finally so the cursor is released even if a column lookup throws.
			c.close();
		}
		return list;
	}

	/** 未读消息条数 */
	public static int getUnreadCount(Context context) {
		// Counts only state 0, so read and deleted rows are not counted.
		Cursor c = db(context).rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE " + JpushDbHelper.COLUMN_PACKAGE
				+ "=? AND " + JpushDbHelper.COLUMN_STATE + "=0", new String[] {context.getPackageName()});
		try {
			// A cursor with no row gives 0.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** 标记已读（true）或未读 */
	public static void updateState(Context context, PushMessage msg, boolean read) {
		ContentValues values = new ContentValues();
		values.put(JpushDbHelper.COLUMN_STATE, read ? 1 : 0);
		// Matches by database row id, so msg needs an id from getMessages; with id 0 no row
		// matches, yet the in-memory flag is still set and observers still notified.
		db(context).update(TABLE, values, JpushDbHelper.COLUMN_ID + "=?", new String[] {String.valueOf(msg.getId())});
		msg.setRead(read);
		notifyChanged(context);
	}

	/** 删除：行留下并标记为删除，以后 saveAll 收到同一 pushID 时只更新内容，不再作为新消息加入 */
	public static void delete(Context context, PushMessage msg) {
		ContentValues values = new ContentValues();
		values.put(JpushDbHelper.COLUMN_STATE, STATE_DELETED);
		// Keyed on row id like updateState; the in-memory object is not changed, and the next
		// getMessages, triggered by the notification, no longer returns it.
		db(context).update(TABLE, values, JpushDbHelper.COLUMN_ID + "=?", new String[] {String.valueOf(msg.getId())});
		notifyChanged(context);
	}
}
