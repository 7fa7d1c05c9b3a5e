/*
 * Caches FAQ items in a SQLite table keyed by uid and faq id, where uid is whatever
 * PageExtra.getCourseId() returns at call time. Reads run on the calling thread and return new
 * FaqItem lists; saveFaqs writes on a new thread and signals a Handler when done. All writes of
 * one batch share one save_time, so getUpdateTime reflects the latest batch. db() and save are
 * both static synchronized, so saves from any instance run one at a time.
 */
package com.obdera.chinaacc.exam.bank.faq.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.faq.entity.FaqItem;
import com.obdera.frame.db.DatabaseManager;
import com.obdera.frame.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答列表的本地缓存（应用数据库里的 faq_item 表，第一次使用时建表）。
 * 按用户（PageExtra.getCourseId()，列表请求的 uid）分开保存，最新提问在前。
 */
public class FaqDataManager {
    private static final String TABLE = "faq_item";
    /**
     * The primary key on (uid, faq_id) is what lets insertWithOnConflict replace an existing row
     * instead of adding a duplicate.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (uid TEXT, faq_id TEXT, board_id TEXT, title TEXT, create_time TEXT, major_id TEXT, content TEXT,"
            + " pre_context TEXT, topic_id TEXT, category_id TEXT, answer TEXT, answer_time TEXT, essential TEXT,"
            + " course_id TEXT, course_name TEXT, question_id TEXT, is_answer TEXT, faq_flag TEXT,"
            + " answerer_name TEXT, save_time TEXT, PRIMARY KEY (uid, faq_id))";
    /**
     * Column order here fixes the cursor indexes 0 to 17 read in getFaqs; adding or moving a
     * column means updating those indexes.
     */
    private static final String COLUMNS = "faq_id, board_id, title, create_time, major_id, content, pre_context,"
            + " topic_id, category_id, answer, answer_time, essential, course_id, course_name, question_id,"
            + " is_answer, faq_flag, answerer_name";
    private Context context;

    public FaqDataManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized on the class, the same lock save holds, so save can call it while holding that
     * lock.
     */
    private static synchronized SQLiteDatabase db() {
        return DatabaseManager.getInstance().getDatabase(CREATE_TABLE);
    }

    /**
     * Maps null to "" so query arguments and the faq_id key column never receive null.
     */
    private static String nz(String value) {
        return value == null ? "" : value;
    }

    /**
     * 缓存中最新的 count 条（count 为数字串，如 "10"）
     */
    public ArrayList<FaqItem> getFaqs(String count) {
        // create_time is TEXT, so newest-first follows string order; count is bound as a string
        // parameter to LIMIT.
        Cursor cursor = db().rawQuery("SELECT " + COLUMNS + " FROM " + TABLE
                        + " WHERE uid = ? ORDER BY create_time DESC LIMIT ?",
                new String[]{nz(PageExtra.getCourseId()), count});
        ArrayList<FaqItem> list = new ArrayList<FaqItem>();
        try {
            while (cursor.moveToNext()) {
                FaqItem item = new FaqItem();
                item.setFaqId(cursor.getString(0));
                item.setBoardId(cursor.getString(1));
                item.setTitle(cursor.getString(2));
                item.setCreateTime(cursor.getString(3));
                item.setMajorId(cursor.getString(4));
                item.setContent(cursor.getString(5));
                item.setPreContext(cursor.getString(6));
                item.setTopicId(cursor.getString(7));
                item.setCategoryId(cursor.getString(8));
                item.setAnswer(cursor.getString(9));
                item.setAnswerTime(cursor.getString(10));
                item.setEssential(cursor.getString(11));
                item.setCourseId(cursor.getString(12));
                item.setCourseName(cursor.getString(13));
                item.setQuestionId(cursor.getString(14));
                item.setIsAnswer(cursor.getString(15));
                item.setFaqFlag(cursor.getString(16));
                item.setAnswererName(cursor.getString(17));
                list.add(item);
            }
        } finally {
            // Closed in finally so a failing setter still releases the cursor.
            cursor.close();
        }
        return list;
    }

    /**
     * 缓存中还没有回答的提问的 id，以逗号分隔，如 "12,15"；没有时为 ""
     */
    public String getKeys() {
        // Rows with a null or empty answer count as unanswered.
        Cursor cursor = db().rawQuery("SELECT faq_id FROM " + TABLE
                        + " WHERE uid = ? AND (answer IS NULL OR answer = '') ORDER BY create_time DESC",
                new String[]{nz(PageExtra.getCourseId())});
        StringBuilder keys = new StringBuilder();
        try {
            while (cursor.moveToNext()) {
                // A comma goes before every id but the first: ids 12 and 15 give "12,15".
                if (keys.length() > 0) {
                    keys.append(',');
                }
                keys.append(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return keys.toString();
    }

    /**
     * 上一次保存缓存的时间（yyyy-MM-dd HH:mm:ss）；没有缓存时为 ""
     */
    public String getUpdateTime() {
        Cursor cursor = db().rawQuery("SELECT MAX(save_time) FROM " + TABLE + " WHERE uid = ?",
                new String[]{nz(PageExtra.getCourseId())});
        try {
            // MAX over no rows still returns one row holding NULL, hence the null check before
            // falling back to "".
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * 在后台线程保存（同一 faqID 覆盖旧的），保存完向 handler 发送 what
     */
    public void saveFaqs(final List<FaqItem> items, final Handler handler, final int what) {
        // The uid is read on the calling thread, so a later change to PageExtra does not move this
        // batch to another user.
        final String uid = nz(PageExtra.getCourseId());
        new Thread(new Runnable() {
            @Override
            public void run() {
                save(uid, items);
                if (handler != null) {
                    // Sent only after save returns; an exception thrown by save ends the thread
                    // before any message is sent.
                    handler.sendEmptyMessage(what);
                }
            }
        }).start();
    }

    private static synchronized void save(String uid, List<FaqItem> items) {
        // One timestamp for the whole batch, so MAX(save_time) marks when the last batch was
        // written.
        String saveTime = TimeFormatter.getCurrentTime();
        SQLiteDatabase database = db();
        // Inside one transaction, either every row of the batch is stored or none is.
        database.beginTransaction();
        try {
            for (FaqItem item : items) {
                ContentValues values = new ContentValues();
                values.put("uid", uid);
                // faq_id is part of the key, so null becomes "".
                values.put("faq_id", nz(item.getFaqId()));
                values.put("board_id", item.getBoardId());
                values.put("title", item.getTitle());
                values.put("create_time", item.getCreateTime());
                values.put("major_id", item.getMajorId());
                values.put("content", item.getContent());
                values.put("pre_context", item.getPreContext());
                values.put("topic_id", item.getTopicId());
                values.put("category_id", item.getCategoryId());
                values.put("answer", item.getAnswer());
                values.put("answer_time", item.getAnswerTime());
                values.put("essential", item.getEssential());
                values.put("course_id", item.getCourseId());
                values.put("course_name", item.getCourseName());
                values.put("question_id", item.getQuestionId());
                values.put("is_answer", item.getIsAnswer());
                values.put("faq_flag", item.getFaqFlag());
                values.put("answerer_name", item.getAnswererName());
                values.put("save_time", saveTime);
                // Replace removes the old row with the same uid and faq_id before inserting, so
                // every column, save_time included, is rewritten.
                database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } finally {
            // Reached without setTransactionSuccessful when an insert throws, which rolls back the
            // whole batch.
            database.endTransaction();
        }
    }
}
