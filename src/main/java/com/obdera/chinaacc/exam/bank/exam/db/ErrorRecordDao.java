/*
 * Stores every wrong attempt at a question, unlike the one-row-per-question error table in
 * ExamDataManager. saveErrorRecords appends after a paper is submitted, saveRecords replaces a
 * question's history with the server's, and getRecords reads it back in time order. All rows are
 * keyed by the current PageExtra user, taken at the moment of each call.
 */
package com.obdera.chinaacc.exam.bank.exam.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.exam.entity.ErrorRecordQuestion;
import com.obdera.frame.db.DatabaseManager;

import java.util.ArrayList;

/**
 * 每道题的出错记录（exam_error_record）：交卷时答错的题各记一条，联网时用服务器的记录替换。
 */
public class ErrorRecordDao {
    private static final String TABLE = "exam_error_record";
    /**
     * The table has no primary key, so the same attempt saved twice becomes two rows.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (user_id TEXT, question_id TEXT, user_answer TEXT, create_time TEXT)";

    /**
     * The context is not kept; storage goes through the shared DatabaseManager.
     */
    public ErrorRecordDao(Context context) {
    }

    private SQLiteDatabase db() {
        return DatabaseManager.getInstance().getDatabase(CREATE_TABLE);
    }

    private static String userId() {
        // A missing user becomes "", matching how ExamDataManager stores null ids.
        return PageExtra.getCourseId() == null ? "" : PageExtra.getCourseId();
    }

    /** 本次交卷答错的题各加一条记录 */
    public synchronized void saveErrorRecords(ArrayList<ErrorRecordQuestion> records) {
        // Inserts one by one without a transaction; a failure partway keeps the records already
        // inserted.
        SQLiteDatabase db = db();
        for (ErrorRecordQuestion record : records) {
            insert(db, record);
        }
    }

    /** 服务器给的一道题的全部出错记录，替换本地同一题的记录 */
    public synchronized void saveRecords(ArrayList<ErrorRecordQuestion> records) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // All deletes run before any insert. If they were interleaved, a second record for the
            // same question would delete the first one just inserted.
            for (ErrorRecordQuestion record : records) {
                db.delete(TABLE, "user_id = ? AND question_id = ?", new String[]{userId(), nz(record.getQuestionId())});
            }
            for (ErrorRecordQuestion record : records) {
                insert(db, record);
            }
            // Commit only after both loops, so a failure leaves the old local history in place.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** 一道题的出错记录，按时间先后 */
    public synchronized ArrayList<ErrorRecordQuestion> getRecords(String questionId) {
        ArrayList<ErrorRecordQuestion> list = new ArrayList<ErrorRecordQuestion>();
        Cursor cursor = db().rawQuery("SELECT question_id, user_answer, create_time FROM " + TABLE
                + " WHERE user_id = ? AND question_id = ? ORDER BY create_time", new String[]{userId(), nz(questionId)});
        try {
            while (cursor.moveToNext()) {
                ErrorRecordQuestion record = new ErrorRecordQuestion();
                record.setQuestionId(cursor.getString(0));
                record.setUserAnswer(cursor.getString(1));
                record.setCreateTime(cursor.getString(2));
                list.add(record);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static void insert(SQLiteDatabase db, ErrorRecordQuestion record) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId());
        values.put("question_id", nz(record.getQuestionId()));
        values.put("user_answer", nz(record.getUserAnswer()));
        values.put("create_time", nz(record.getCreateTime()));
        db.insert(TABLE, null, values);
    }

    private static String nz(String value) {
        return value == null ? "" : value;
    }
}
