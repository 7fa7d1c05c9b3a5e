/*
 * Stores the box's own tables in the shared SQLite database from DatabaseManager. Every access
 * goes through db(), which passes CREATE_SQL so the tables exist before use. Sync code writes
 * synced wrong or favorite questions and server paper lists in transactions that replace old rows.
 * Screens read back grouped counts, answer history, point mastery and honor levels as entity
 * objects. Generic insert, update, delete, query and transaction methods let callers run their own
 * statements on the same database. Transactions must go beginTransaction, then
 * setTransactionSuccessful, then endTransaction, with endTransaction in a finally block.
 */
package com.obdera.chinaacc.exam.bank.box.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.chinaacc.exam.bank.box.entity.ChapterInfo;
import com.obdera.chinaacc.exam.bank.box.entity.ErrorQuesInfos;
import com.obdera.chinaacc.exam.bank.box.entity.HisInfo;
import com.obdera.chinaacc.exam.bank.box.entity.HornorBean;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfo;
import com.obdera.chinaacc.exam.bank.box.entity.PointMastInfo;
import com.obdera.chinaacc.exam.bank.box.entity.PointerInfo;
import com.obdera.chinaacc.exam.bank.exam.data.ExamDataManager;
import com.obdera.frame.db.DatabaseManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 训练盒子的用户数据：错题/收藏（按章节、知识点统计）、试卷列表、答卷历史、知识点掌握度、荣誉等级。
 * 表建在应用唯一的数据库里（DatabaseManager），第一次使用时 CREATE TABLE IF NOT EXISTS。
 */
public class HonorManager {

    /** 错题/收藏试题，GetErrorCollectService 同步而来；type 为 "error_ques" 或 "collect_ques" */
    static final String TABLE_QUES = "qz_error_fav_ques";

    /**
     * Most columns are TEXT, so scores, counts and times are stored and compared as text.
     * limitMinuteTime and centerID are INTEGER, and the honor bounds are REAL so they compare
     * numerically. IF NOT EXISTS makes repeating these statements harmless.
     */
    private static final String[] CREATE_SQL = {
            "CREATE TABLE IF NOT EXISTS qz_fav_error_count (userId TEXT, chapterId TEXT, chapterName TEXT,"
                    + " pointId TEXT, pointName TEXT, type TEXT)",
            "CREATE TABLE IF NOT EXISTS " + TABLE_QUES + " (userId TEXT, subjectId TEXT, type TEXT,"
                    + " questionId TEXT, chapterId TEXT, chapterName TEXT, pointId TEXT, pointName TEXT,"
                    + " userAnswer TEXT, createTime TEXT)",
            "CREATE TABLE IF NOT EXISTS qz_paper (subjectId TEXT, paperId TEXT, paperName TEXT, year TEXT,"
                    + " difficultyLevel TEXT, studyTimes TEXT, limitMinuteTime INTEGER, allScore TEXT,"
                    + " centerID INTEGER, type TEXT)",
            "CREATE TABLE IF NOT EXISTS qz_finished_paper_exam_history (userId TEXT, subjectId TEXT,"
                    + " paperScoreId TEXT, paperId TEXT, paperName TEXT, totalScore TEXT, createTime TEXT,"
                    + " userScore TEXT, paperType TEXT)",
            "CREATE TABLE IF NOT EXISTS qz_mastery_case (userId TEXT, subjectId TEXT, pointId TEXT,"
                    + " pointName TEXT, degree TEXT, pointLevel TEXT, master TEXT, pointNum TEXT, rightNum TEXT)",
            "CREATE TABLE IF NOT EXISTS hornor_rank (honorID TEXT, honorName TEXT, section TEXT,"
                    + " honorUrl TEXT, honorInfo TEXT, sectionBegin REAL, sectionEnd REAL)"
    };

    private static HonorManager instance;

    private HonorManager() {
    }

    /**
     * Lazily creates the one instance; synchronized so two threads cannot both create it.
     */
    public static synchronized HonorManager getInstance() {
        if (instance == null) {
            instance = new HonorManager();
        }
        return instance;
    }

    /**
     * Nothing caches the database. Each access fetches it here, handing DatabaseManager the table
     * definitions every time; the method is synchronized on this manager.
     */
    private synchronized SQLiteDatabase db() {
        return DatabaseManager.getInstance().getDatabase(CREATE_SQL);
    }

    /**
     * If endTransaction runs without setTransactionSuccessful having been called, SQLite rolls
     * back every write since beginTransaction.
     */
    public void beginTransaction() {
        db().beginTransaction();
    }

    public void setTransactionSuccessful() {
        db().setTransactionSuccessful();
    }

    public void endTransaction() {
        db().endTransaction();
    }

    /**
     * Table and where clause are used as given, and values bind through whereArgs. Returns the
     * number of rows affected.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        return db().delete(table, whereClause, whereArgs);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db().update(table, values, whereClause, whereArgs);
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row; SQLiteDatabase.insert reports the
     * failure this way instead of throwing.
     */
    public long insert(String table, ContentValues values) {
        return db().insert(table, null, values);
    }

    /**
     * The caller owns the returned Cursor and must close it.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db().rawQuery(sql, selectionArgs);
    }

    /**
     * Same as rawQuery.
     */
    public Cursor query(String sql, String[] selectionArgs) {
        return rawQuery(sql, selectionArgs);
    }

    /** 某用户某科目下某类（错题/收藏）的试题数 */
    public int getCount(String userId, String subjectId, String type) {
        Cursor cursor = rawQuery("select count(*) from " + TABLE_QUES
                + " where userId=? and subjectId=? and type=?", new String[]{userId, subjectId, type});
        try {
            // count(*) always yields one row, so 0 is returned only for an empty cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** 存一页同步来的错题/收藏试题；同一道题再来时覆盖 */
    public void saveQuestions(String userId, String subjectId, String type, ErrorQuesInfos infos) {
        // A null page or null list returns without writing anything.
        if (infos == null || infos.quesList == null) {
            return;
        }
        SQLiteDatabase db = db();
        // One transaction per page: either every question in it is stored or, if anything throws,
        // none are.
        db.beginTransaction();
        try {
            // One ContentValues is reused for every row. clear() keeps one question's values from
            // leaking into the next.
            ContentValues cv = new ContentValues();
            for (ErrorQuesInfos.ErrorQues q : infos.quesList) {
                // Deleting by user, subject, type and questionId before inserting keeps at most
                // one row per question, so a resynced page replaces rows instead of duplicating
                // them. If the same questionID appears twice in one page, only the later entry
                // survives.
                db.delete(TABLE_QUES, "userId=? and subjectId=? and type=? and questionId=?",
                        new String[]{userId, subjectId, type, q.questionID});
                cv.clear();
                cv.put("userId", userId);
                cv.put("subjectId", subjectId);
                cv.put("type", type);
                cv.put("questionId", q.questionID);
                cv.put("chapterId", q.chapterID);
                cv.put("chapterName", q.chapterName);
                cv.put("pointId", q.pointID);
                cv.put("pointName", q.pointName);
                cv.put("userAnswer", q.userAnswer);
                cv.put("createTime", q.createTime);
                db.insert(TABLE_QUES, null, cv);
            }
            // Reached only if every row went in; without it endTransaction discards the whole
            // page.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** 错题/收藏按章节、知识点归类，带各自的题数 */
    public List<ChapterInfo> queryChapters(String userId, String subjectId, String type) {
        // LinkedHashMap keeps chapters in the order the query returns them, which is by chapterId
        // as text.
        Map<String, ChapterInfo> chapters = new LinkedHashMap<String, ChapterInfo>();
        // Each result row is one (chapter, point) group with its question count. For example,
        // chapter A with 3 questions on point p1 and 2 with no point gives rows (A, p1, 3) and (A,
        // null, 2).
        Cursor cursor = rawQuery("select chapterId, chapterName, pointId, pointName, count(*) from " + TABLE_QUES
                        + " where userId=? and subjectId=? and type=? group by chapterId, pointId"
                        + " order by chapterId, pointId", new String[]{userId, subjectId, type});
        try {
            while (cursor.moveToNext()) {
                String chapterId = cursor.getString(0);
                ChapterInfo chapter = chapters.get(chapterId);
                if (chapter == null) {
                    chapter = new ChapterInfo();
                    chapter.chapterID = chapterId;
                    chapter.chapterName = cursor.getString(1);
                    chapters.put(chapterId, chapter);
                }
                int count = cursor.getInt(4);
                // Every group adds to its chapter's total, so the example gives A a total of 5.
                // Only p1 becomes a point entry: questions with no point, or an empty pointId,
                // count toward the chapter alone.
                chapter.totalCounts += count;
                String pointId = cursor.getString(2);
                if (pointId != null && pointId.length() > 0) {
                    PointerInfo point = new PointerInfo();
                    point.pointID = pointId;
                    point.pointName = cursor.getString(3);
                    point.pointNum = count;
                    chapter.pointList.add(point);
                }
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<ChapterInfo>(chapters.values());
    }

    /**
     * Same as queryChapters.
     */
    public List<ChapterInfo> getChapters(String userId, String subjectId, String type) {
        return queryChapters(userId, subjectId, type);
    }

    /** 存服务器返回的试卷列表（type 为 "last_paper" 或 "net_paper"），替换该科目该类的旧列表 */
    public void savePapers(List<PaperInfo> papers, String type) {
        // A null list leaves stored papers untouched. An empty list also changes nothing, since no
        // subject gets cleared.
        if (papers == null) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Subjects already cleared in this call. Each subject's old rows of this type are
            // deleted once, just before its first paper, so papers from several subjects in one
            // list all survive. Subjects absent from the list keep their old rows.
            List<String> cleared = new ArrayList<String>();
            ContentValues cv = new ContentValues();
            for (PaperInfo paper : papers) {
                if (!cleared.contains(paper.getSubjectId())) {
                    db.delete("qz_paper", "subjectId=? and type=?", new String[]{paper.getSubjectId(), type});
                    cleared.add(paper.getSubjectId());
                }
                cv.clear();
                cv.put("subjectId", paper.getSubjectId());
                cv.put("paperId", paper.getPaperId());
                cv.put("paperName", paper.getPaperName());
                cv.put("year", paper.getYear());
                cv.put("difficultyLevel", paper.getDifficultyLevel());
                cv.put("studyTimes", paper.getStudyTimes());
                cv.put("limitMinuteTime", paper.getLimitMinuteTime());
                cv.put("allScore", paper.getAllScore());
                cv.put("centerID", paper.getCenterID());
                cv.put("type", type);
                db.insert("qz_paper", null, cv);
            }
            // Without this, endTransaction rolls back both the deletes and the inserts, keeping
            // the old list.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** 某用户某科目的答卷历史，新的在前 */
    public List<HisInfo> getHistory(String userId, String subjectId) {
        // Newest first means createTime sorted descending as text.
        return readHistory("select * from qz_finished_paper_exam_history where userId=? and subjectId=?"
                + " order by createTime desc", new String[]{userId, subjectId});
    }

    /**
     * 某状态的本地答卷，如 "offline"（交了卷、服务器还没收到）。这些卷子由做题区记在
     * ExamDataManager 的试卷记录里（交卷时存下，服务器收到后改为 "online"），从那里读。
     */
    public List<HisInfo> getHistoryByType(String userId, String subjectId, String type) {
        // Unlike getHistory, this does not read qz_finished_paper_exam_history, so the two results
        // come from different stores.
        return ExamDataManager.getInstance().getPaperHistory(userId, subjectId, type);
    }

    /**
     * Columns are looked up by name, so the sql must select every column read below. The mapping
     * is: paperId to paperViewID, totalScore to paperScore, userScore to lastScore. No rows gives
     * an empty list, never null.
     */
    private List<HisInfo> readHistory(String sql, String[] args) {
        List<HisInfo> list = new ArrayList<HisInfo>();
        Cursor cursor = rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                HisInfo info = new HisInfo();
                info.paperScoreID = cursor.getString(cursor.getColumnIndex("paperScoreId"));
                info.paperViewID = cursor.getString(cursor.getColumnIndex("paperId"));
                info.paperViewName = cursor.getString(cursor.getColumnIndex("paperName"));
                info.paperScore = cursor.getString(cursor.getColumnIndex("totalScore"));
                info.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                info.lastScore = cursor.getString(cursor.getColumnIndex("userScore"));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** 某用户某科目的知识点掌握度（MasterTask 存入的） */
    public List<PointMastInfo> getPointMasts(String userId, String subjectId) {
        // Every value, counts included, is read as a string. No stored rows for the user and
        // subject gives an empty list.
        List<PointMastInfo> list = new ArrayList<PointMastInfo>();
        Cursor cursor = rawQuery("select * from qz_mastery_case where userId=? and subjectId=?",
                new String[]{userId, subjectId});
        try {
            while (cursor.moveToNext()) {
                PointMastInfo info = new PointMastInfo();
                info.pointID = cursor.getString(cursor.getColumnIndex("pointId"));
                info.pointName = cursor.getString(cursor.getColumnIndex("pointName"));
                info.degree = cursor.getString(cursor.getColumnIndex("degree"));
                info.pointLevel = cursor.getString(cursor.getColumnIndex("pointLevel"));
                info.master = cursor.getString(cursor.getColumnIndex("master"));
                // The pointNum and rightNum columns fill pointQuesCount and pointRightcount.
                info.pointQuesCount = cursor.getString(cursor.getColumnIndex("pointNum"));
                info.pointRightcount = cursor.getString(cursor.getColumnIndex("rightNum"));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** 全部荣誉等级，按分数段从低到高 */
    public List<HornorBean> getHonors() {
        List<HornorBean> list = new ArrayList<HornorBean>();
        // sectionBegin is REAL, so the order is numeric rather than textual.
        Cursor cursor = rawQuery("select * from hornor_rank order by sectionBegin", null);
        try {
            while (cursor.moveToNext()) {
                list.add(readHonor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** 分数所在的荣誉等级：起点不高于该分数的最高一级；表里没有时为 null */
    public HornorBean getHonor(float score) {
        // The score is bound as text, but the REAL column makes SQLite compare it as a number. For
        // example, with levels starting at 0, 60 and 80, a score of 75.5 matches 0 and 60, and
        // desc limit 1 picks 60. A score below the lowest start returns null. sectionEnd is not
        // checked, so scores above the top level's end still get the top level.
        Cursor cursor = rawQuery("select * from hornor_rank where sectionBegin <= ?"
                + " order by sectionBegin desc limit 1", new String[]{String.valueOf(score)});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return readHonor(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Fills one bean from the cursor's current row, by column name. The REAL bounds are read with
     * getInt, so only whole-number bounds come back unchanged.
     */
    private static HornorBean readHonor(Cursor cursor) {
        HornorBean bean = new HornorBean();
        bean.honorID = cursor.getString(cursor.getColumnIndex("honorID"));
        bean.honorName = cursor.getString(cursor.getColumnIndex("honorName"));
        bean.section = cursor.getString(cursor.getColumnIndex("section"));
        bean.honorUrl = cursor.getString(cursor.getColumnIndex("honorUrl"));
        bean.honorInfo = cursor.getString(cursor.getColumnIndex("honorInfo"));
        bean.sectionBegin = cursor.getInt(cursor.getColumnIndex("sectionBegin"));
        bean.sectionEnd = cursor.getInt(cursor.getColumnIndex("sectionEnd"));
        return bean;
    }
}
