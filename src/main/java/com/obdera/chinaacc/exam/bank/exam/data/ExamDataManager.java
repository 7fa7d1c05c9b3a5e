/*
 * Keeps the exam module's local data in SQLite tables: favourites, wrong questions, per-question
 * answers, half-finished paper progress, score records and recommended courseware, and it reads
 * point mastery from the point cache's table. Every public method goes through db(), which hands
 * DatabaseManager the full CREATE TABLES list, so any method can be the first call. Favourites and
 * errors move from offline to online as the server accepts them. Favourites removed locally stay
 * as cancel until deleteFavorites. Answers are stored with an empty score id and are moved under
 * the server's score id later by updatePaperScore. The methods lock the one shared instance, so
 * calls from different threads run one at a time.
 */
package com.obdera.chinaacc.exam.bank.exam.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.box.db.HonorManager;
import com.obdera.chinaacc.exam.bank.box.entity.HisInfo;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfo;
import com.obdera.chinaacc.exam.bank.exam.entity.ExamPaper;
import com.obdera.chinaacc.exam.bank.exam.entity.ExamProgress;
import com.obdera.chinaacc.exam.bank.exam.model.Cware;
import com.obdera.frame.db.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 做题数据的本地存储：收藏、错题、答案、试卷进度、成绩记录、推荐课件；
 * 知识点掌握度读的是 PointCache 的本地知识点表。
 * 表建在应用唯一的数据库里（DatabaseManager），第一次使用时 CREATE TABLE IF NOT EXISTS。
 * <p>
 * 收藏和错题带一个状态："offline" 表示只存在本地、还没交给服务器，"online" 表示服务器已有；
 * 取消的收藏先记为 "cancel"，服务器确认取消后再删除（deleteFavorites）。
 * 用户 id 用的是 PageExtra.getCourseId()（各请求作为 userID 发送的值）。
 */
public class ExamDataManager {
    /**
     * These state strings are written into the state columns and compared in SQL, so renaming one
     * leaves existing rows in a state that no query matches.
     */
    public static final String STATE_OFFLINE = "offline";
    public static final String STATE_ONLINE = "online";
    public static final String STATE_CANCEL = "cancel";

    private static final String TABLE_COLLECT = "exam_collect";
    private static final String TABLE_ERROR = "exam_error";
    private static final String TABLE_ANSWER = "exam_answer";
    private static final String TABLE_PROGRESS = "exam_progress";
    private static final String TABLE_RECORD = "exam_record";
    private static final String TABLE_CWARE = "exam_cware";

    /**
     * Collect, error, progress and cware have composite primary keys that make CONFLICT_REPLACE
     * and INSERT OR IGNORE work per user and question, paper or point. The answer table has no
     * key, so saveUserAnswers has to delete before it inserts. The record table has only a
     * generated _id, so RECORD_KEY may match more than one row.
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS " + TABLE_COLLECT + " (user_id TEXT, question_id TEXT, subject_id TEXT,"
                    + " state TEXT, PRIMARY KEY (user_id, question_id))",
            "CREATE TABLE IF NOT EXISTS " + TABLE_ERROR + " (user_id TEXT, question_id TEXT, user_answer TEXT,"
                    + " subject_id TEXT, state TEXT, create_time TEXT, PRIMARY KEY (user_id, question_id))",
            "CREATE TABLE IF NOT EXISTS " + TABLE_ANSWER + " (user_id TEXT, flag TEXT, paper_score_id TEXT,"
                    + " view_id TEXT, question_id TEXT, user_answer TEXT, quest_time INTEGER, create_time TEXT)",
            "CREATE TABLE IF NOT EXISTS " + TABLE_PROGRESS + " (user_id TEXT, paper_id TEXT, flag TEXT, data TEXT,"
                    + " PRIMARY KEY (user_id, paper_id))",
            "CREATE TABLE IF NOT EXISTS " + TABLE_RECORD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " record_type TEXT, user_id TEXT, subject_id TEXT, point_id TEXT, paper_id TEXT, exam_time TEXT,"
                    + " exam_type TEXT, spend_time TEXT, offline_flag TEXT, question_id TEXT, paper_name TEXT,"
                    + " paper_view_id TEXT, paper_score_id TEXT, create_time TEXT, state TEXT)",
            "CREATE TABLE IF NOT EXISTS " + TABLE_CWARE + " (user_id TEXT, cw_id TEXT, point_id TEXT, video_id TEXT,"
                    + " cware_img TEXT, cware_home_name TEXT, teacher_list TEXT, video_len TEXT, video_name TEXT,"
                    + " cyear_name TEXT, time_start TEXT, PRIMARY KEY (user_id, cw_id, point_id))"
    };

    /**
     * Created lazily under the class lock in getInstance. Every synchronized method below locks
     * this one object.
     */
    private static ExamDataManager instance;
    private ExamDataManager() {
    }

    public static synchronized ExamDataManager getInstance() {
        if (instance == null) {
            instance = new ExamDataManager();
        }
        return instance;
    }

    /**
     * Called on every access instead of caching the handle, so the table list goes with each
     * request.
     */
    private SQLiteDatabase db() {
        return DatabaseManager.getInstance().getDatabase(CREATE_TABLES);
    }

    /** SQL 参数不接受 null，缺的值一律存为 "" */
    private static String nz(String value) {
        // Because of this, a null user id is stored and matched as "", and all null-user rows
        // share the "" user. For example, addCollect(null, "q1", …) and getCollectedIds(null) meet
        // on user_id "".
        return value == null ? "" : value;
    }

    /** 错题列表里的一项是 "题号,答案"，收藏列表里的一项只是题号 */
    private static String questionIdOf(String item) {
        // Only the first comma splits: "101,A" gives "101", "101" stays "101", and "101,A,B" gives
        // "101".
        int comma = item.indexOf(',');
        return comma < 0 ? item : item.substring(0, comma);
    }

    /**
     * Reads only column 0 and always closes the cursor, even when reading throws, so callers must
     * not use the cursor afterwards.
     */
    private static ArrayList<String> readColumn(Cursor cursor) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    // ---------------------------------------------------------------- 收藏

    /** 用户收藏的题号（不含已取消、等待服务器确认的） */
    public synchronized ArrayList<String> getCollectedIds(String userId) {
        // "<> cancel" keeps every other state, offline and online alike, so a favourite shows as
        // soon as it is added, before any upload.
        return readColumn(db().rawQuery("SELECT question_id FROM " + TABLE_COLLECT
                + " WHERE user_id = ? AND state <> ?", new String[]{nz(userId), STATE_CANCEL}));
    }

    public synchronized void addCollect(String userId, String questionId, String state, String subjectId) {
        ContentValues values = new ContentValues();
        values.put("user_id", nz(userId));
        values.put("question_id", nz(questionId));
        values.put("subject_id", nz(subjectId));
        values.put("state", nz(state));
        // REPLACE on (user_id, question_id) overwrites any existing row, including one marked
        // cancel, so adding a question again restores it with the new state.
        db().insertWithOnConflict(TABLE_COLLECT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 取消收藏：记为 "cancel"，等上传取消后删除。还没确认的收藏也这样记，它的上传可能已在路上。
     */
    public synchronized void removeCollect(String userId, String questionId, String state, String subjectId) {
        ContentValues values = new ContentValues();
        values.put("state", STATE_CANCEL);
        // Only the state column changes, and no row is created when none exists. Removing a
        // question that was never collected does nothing.
        db().update(TABLE_COLLECT, values, "user_id = ? AND question_id = ?",
                new String[]{nz(userId), nz(questionId)});
    }

    /**
     * 服务器上的全部收藏：替换本地已同步（online）的收藏；本地还没上传的改动保留，
     * 新增但服务器已有的记为 state。
     */
    public synchronized void saveCollectQuestions(String userId, ArrayList<String> questionIds, String state,
                                                  String subjectId) {
        SQLiteDatabase database = db();
        database.beginTransaction();
        try {
            // First drop what the last server sync left. Rows still offline or cancel survive,
            // because they carry local changes not yet sent.
            database.delete(TABLE_COLLECT, "user_id = ? AND state = ?", new String[]{nz(userId), STATE_ONLINE});
            for (String questionId : questionIds) {
                // INSERT OR IGNORE skips questions that still have a local row, so a pending
                // cancel is not brought back. For example, with local q1 online, q2 offline, q3
                // cancel and a server list [q2, q3, q4] in state online: q1 is deleted, q2 is
                // ignored here and then updated to online, q3 stays cancel, and q4 is inserted
                // online.
                database.execSQL("INSERT OR IGNORE INTO " + TABLE_COLLECT
                                + " (user_id, question_id, subject_id, state) VALUES (?, ?, ?, ?)",
                        new Object[]{nz(userId), questionId, nz(subjectId), nz(state)});
                // Only offline rows take the server state. This UPDATE never touches cancel rows.
                database.execSQL("UPDATE " + TABLE_COLLECT + " SET state = ? WHERE user_id = ? AND question_id = ?"
                        + " AND state = ?", new Object[]{nz(state), nz(userId), questionId, STATE_OFFLINE});
            }
            // The delete and all inserts commit together. If the loop throws, the online rows
            // removed above come back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** 服务器接收了这些收藏后改它们的状态（已取消的不动） */
    public synchronized void updateFavoriteState(String userId, ArrayList<String> questionIds, String state,
                                                 String courseId) {
        SQLiteDatabase database = db();
        for (String questionId : questionIds) {
            // Skipping cancel rows keeps a removal made while the upload was in flight. Otherwise
            // the acknowledgement would turn the question back into a live favourite.
            database.execSQL("UPDATE " + TABLE_COLLECT + " SET state = ? WHERE user_id = ? AND question_id = ?"
                    + " AND state <> ?", new Object[]{nz(state), nz(userId), questionId, STATE_CANCEL});
        }
    }

    /** 服务器确认取消后删除，训练盒子同步来的收藏（HonorManager）也随服务器删掉 */
    public synchronized void deleteFavorites(String userId, ArrayList<String> questionIds) {
        SQLiteDatabase database = db();
        for (String questionId : questionIds) {
            // Not in a transaction, so a failure partway leaves earlier questions deleted from
            // both stores and later ones untouched.
            database.delete(TABLE_COLLECT, "user_id = ? AND question_id = ?", new String[]{nz(userId), questionId});
            // The same question is removed from the box store under type "collect_ques", so a
            // server-confirmed removal does not come back from the box data.
            HonorManager.getInstance().delete("qz_error_fav_ques", "userId = ? AND type = ? AND questionId = ?",
                    new String[]{nz(userId), "collect_ques", questionId});
        }
    }

    /** 某状态的收藏题号，如 "offline"（待上传）、"cancel"（待上传取消） */
    public synchronized ArrayList<String> getCollectsByState(String userId, String state) {
        return readColumn(db().rawQuery("SELECT question_id FROM " + TABLE_COLLECT
                + " WHERE user_id = ? AND state = ?", new String[]{nz(userId), nz(state)}));
    }

    /**
     * 题目所在的章节。本地只按题号记收藏和错题，不记章节，所以没有可给的章节；
     * 调用方此时发送 chapterID ""。
     */
    public synchronized ArrayList<String> getFavoriteChapters(String questionId) {
        return new ArrayList<String>();
    }

    /** 同 getFavoriteChapters：错题也不记章节 */
    public synchronized ArrayList<String> getErrorChapters(String questionId) {
        return new ArrayList<String>();
    }

    // ---------------------------------------------------------------- 错题

    /** 保存做错的题，每项为 "题号,答案"；同一题只留最近一次 */
    public synchronized void saveErrors(String userId, ArrayList<String> errors, String state, String subjectId,
                                        String createTime) {
        SQLiteDatabase database = db();
        database.beginTransaction();
        try {
            // The whole batch commits at once. REPLACE on (user_id, question_id) means a later
            // item for the same question in the same list wins.
            for (String item : errors) {
                int comma = item.indexOf(',');
                ContentValues values = new ContentValues();
                values.put("user_id", nz(userId));
                values.put("question_id", questionIdOf(item));
                // Everything after the first comma is the answer, so multi-choice answers keep
                // their commas: "101,A,B" stores question "101" with answer "A,B". An item with no
                // comma stores answer "".
                values.put("user_answer", comma < 0 ? "" : item.substring(comma + 1));
                values.put("subject_id", nz(subjectId));
                values.put("state", nz(state));
                values.put("create_time", nz(createTime));
                database.insertWithOnConflict(TABLE_ERROR, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** 服务器接收了这些错题后改它们的状态；每项可以是 "题号,答案" 或题号 */
    public synchronized void updateErrorState(String userId, ArrayList<String> errors, String state, String courseId,
                                              String subjectId) {
        SQLiteDatabase database = db();
        for (String item : errors) {
            // Unlike updateFavoriteState there is no state guard here; the matching row takes the
            // new state whatever it held.
            database.execSQL("UPDATE " + TABLE_ERROR + " SET state = ? WHERE user_id = ? AND question_id = ?",
                    new Object[]{nz(state), nz(userId), questionIdOf(item)});
        }
    }

    /** 某状态的错题，每项为 "题号,答案"（与 saveErrors 的输入同形） */
    public synchronized ArrayList<String> getErrorsByState(String userId, String state) {
        // SQLite's || builds the same "id,answer" form that saveErrors parses. An empty answer
        // comes back as "101,", which saveErrors turns back into answer "".
        return readColumn(db().rawQuery("SELECT question_id || ',' || user_answer FROM " + TABLE_ERROR
                + " WHERE user_id = ? AND state = ?", new String[]{nz(userId), nz(state)}));
    }

    // ---------------------------------------------------------------- 答案

    /**
     * 一次做题的答案。viewId 为试卷/知识点/章节 id；paperScoreId 在成绩由服务器给出前为空。
     * 同一 flag、viewId、paperScoreId 下的旧答案被替换。
     */
    public synchronized void saveUserAnswers(String flag, String paperScoreId, String viewId,
                                             HashMap<String, String> answers, HashMap<String, Integer> questionTimes,
                                             String createTime) {
        // The user comes from PageExtra, not from a parameter, so the rows here always belong to
        // the current user.
        String userId = PageExtra.getCourseId();
        SQLiteDatabase database = db();
        database.beginTransaction();
        try {
            // The answer table has no key. Without this delete, saving the same attempt twice
            // would double every answer. The delete ignores create_time, so it also replaces
            // earlier attempts under the same flag, view and score id.
            database.delete(TABLE_ANSWER, "user_id = ? AND flag = ? AND view_id = ? AND paper_score_id = ?",
                    new String[]{nz(userId), nz(flag), nz(viewId), nz(paperScoreId)});
            // A null map still runs the delete, which clears the stored answers for that key.
            if (answers != null) {
                for (Map.Entry<String, String> entry : answers.entrySet()) {
                    Integer time = questionTimes == null ? null : questionTimes.get(entry.getKey());
                    ContentValues values = new ContentValues();
                    values.put("user_id", nz(userId));
                    values.put("flag", nz(flag));
                    values.put("paper_score_id", nz(paperScoreId));
                    values.put("view_id", nz(viewId));
                    values.put("question_id", entry.getKey());
                    values.put("user_answer", nz(entry.getValue()));
                    // A question with no recorded time, or no time map at all, is stored as 0.
                    values.put("quest_time", time == null ? 0 : time);
                    values.put("create_time", nz(createTime));
                    database.insert(TABLE_ANSWER, null, values);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** 交卷时保存的答案，同 saveUserAnswers */
    public void saveAnswers(String flag, String paperScoreId, String viewId, HashMap<String, String> answers,
                            HashMap<String, Integer> questionTimes, String createTime) {
        // Not synchronized itself; the lock is taken inside saveUserAnswers.
        saveUserAnswers(flag, paperScoreId, viewId, answers, questionTimes, createTime);
    }

    /** 题号 → 答案；createTime 不为 null 时只取那一次的 */
    public synchronized HashMap<String, String> getUserAnswers(String userId, String viewId, String paperScoreId,
                                                              String createTime) {
        // There is no flag filter. If a question has rows under several flags or times, each later
        // row read replaces the earlier one in the map.
        String sql = "SELECT question_id, user_answer FROM " + TABLE_ANSWER
                + " WHERE user_id = ? AND view_id = ? AND paper_score_id = ?";
        String[] args;
        if (createTime == null) {
            args = new String[]{nz(userId), nz(viewId), nz(paperScoreId)};
        } else {
            sql += " AND create_time = ?";
            args = new String[]{nz(userId), nz(viewId), nz(paperScoreId), createTime};
        }
        HashMap<String, String> answers = new HashMap<String, String>();
        Cursor cursor = db().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                answers.put(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return answers;
    }

    /**
     * 服务器给出成绩 id 后，把这份试卷/知识点还没有成绩 id 的本地答案归到它名下
     * （createTime 不为 null 时只归那一次的）。
     */
    public synchronized void updatePaperScore(String paperScoreId, String viewId, String createTime) {
        // Matches only answers still holding the "" that nz stored for a missing score id, so
        // answers already assigned to a score are never moved.
        String where = "user_id = ? AND view_id = ? AND paper_score_id = ''";
        String[] args;
        if (createTime == null) {
            args = new String[]{nz(PageExtra.getCourseId()), nz(viewId)};
        } else {
            where += " AND create_time = ?";
            args = new String[]{nz(PageExtra.getCourseId()), nz(viewId), createTime};
        }
        ContentValues values = new ContentValues();
        values.put("paper_score_id", nz(paperScoreId));
        db().update(TABLE_ANSWER, values, where, args);
    }

    // ---------------------------------------------------------------- 进度

    /** 做了一半的试卷进度，每份试卷一条 */
    public synchronized void saveProgress(String flag, ExamProgress progress) {
        writeProgress(progress.getPaperId(), flag, progress.getSaveData());
    }

    public synchronized void saveProgress(PaperInfo paper, String saveData) {
        // The PaperInfo path always stores the fixed flag "1".
        writeProgress(paper.getPaperId(), "1", saveData);
    }

    private void writeProgress(String paperId, String flag, String data) {
        ContentValues values = new ContentValues();
        values.put("user_id", nz(PageExtra.getCourseId()));
        values.put("paper_id", nz(paperId));
        values.put("flag", nz(flag));
        values.put("data", nz(data));
        // REPLACE on (user_id, paper_id) keeps one progress row per paper; a later save overwrites
        // data and flag.
        db().insertWithOnConflict(TABLE_PROGRESS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** 这份试卷保存的进度；没有时为 null */
    public synchronized ExamProgress getProgress(String paperId) {
        Cursor cursor = db().rawQuery("SELECT data FROM " + TABLE_PROGRESS + " WHERE user_id = ? AND paper_id = ?",
                new String[]{nz(PageExtra.getCourseId()), nz(paperId)});
        try {
            // Only the first row is read, which is the only one given the primary key; parsing is
            // left to ExamProgress.parse.
            return cursor.moveToFirst() ? ExamProgress.parse(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    /** 交卷后这份试卷的进度作废 */
    public synchronized void clearPaperCache(String paperId) {
        db().delete(TABLE_PROGRESS, "user_id = ? AND paper_id = ?", new String[]{nz(PageExtra.getCourseId()), nz(paperId)});
    }

    // ---------------------------------------------------------------- 成绩记录

    public synchronized void savePointRecord(ExamPaper paper) {
        // Plain insert with no key check, so calling it twice for the same attempt leaves two rows
        // that RECORD_KEY will both match.
        db().insert(TABLE_RECORD, null, recordValues("point", paper));
    }

    public synchronized void savePaperRecord(ExamPaper paper) {
        db().insert(TABLE_RECORD, null, recordValues("paper", paper));
    }

    /** 一次做题由 用户、试卷/知识点、做题时间 确定 */
    private static final String RECORD_KEY = "user_id = ? AND point_id = ? AND paper_id = ? AND exam_time = ?";

    /**
     * The argument order must follow the placeholders in RECORD_KEY: user, point, paper, exam
     * time.
     */
    private static String[] recordKey(ExamPaper paper) {
        return new String[]{nz(paper.getUserId()), nz(paper.getPointId()), nz(paper.getPaperId()),
                nz(paper.getExamTime())};
    }

    /** 删除本地缓存的（未同步的）记录 */
    public synchronized void deletePaper(ExamPaper paper) {
        db().delete(TABLE_RECORD, RECORD_KEY, recordKey(paper));
    }

    /** 用 paper 的当前值更新记录；没有这条记录时存为一条新记录 */
    public synchronized void updatePaper(ExamPaper paper) {
        // A null or empty paper id makes the record a point record. This is the only place the
        // type is derived; the save methods take it from the method called.
        String type = paper.getPaperId() == null || paper.getPaperId().length() == 0 ? "point" : "paper";
        ContentValues values = recordValues(type, paper);
        // update returns the number of rows changed. Zero means no row matches the key, so the
        // same values are inserted, with the state defaulting to offline when the paper has none.
        if (db().update(TABLE_RECORD, values, RECORD_KEY, recordKey(paper)) == 0) {
            db().insert(TABLE_RECORD, null, values);
        }
    }

    /**
     * 某用户某科目下某状态的试卷记录，作为答卷历史的项，新交的在前。"offline" 即交了卷、服务器还没收到的
     * （服务器收到后 updatePaper 记为 "online"）：它们还没有成绩 id，paperScoreID 给 "0"，
     * 报告页见 "0" 就按交卷时间读本地答案；createTime 为交卷时间；本地不记得分。
     */
    public synchronized List<HisInfo> getPaperHistory(String userId, String subjectId, String state) {
        // The ORDER BY compares exam_time as text, so "newest first" holds only if the stored time
        // strings sort correctly as text.
        Cursor cursor = db().rawQuery("SELECT paper_id, paper_name, exam_time FROM " + TABLE_RECORD
                + " WHERE record_type = 'paper' AND user_id = ? AND subject_id = ? AND state = ?"
                + " ORDER BY exam_time DESC", new String[]{nz(userId), nz(subjectId), nz(state)});
        List<HisInfo> list = new ArrayList<HisInfo>();
        try {
            while (cursor.moveToNext()) {
                HisInfo info = new HisInfo();
                info.paperScoreID = "0";
                // paperViewID is filled from the paper_id column; paper_view_id is not read here.
                info.paperViewID = cursor.getString(0);
                info.paperViewName = cursor.getString(1);
                info.createTime = cursor.getString(2);
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static ContentValues recordValues(String type, ExamPaper paper) {
        ContentValues values = new ContentValues();
        values.put("record_type", type);
        values.put("user_id", nz(paper.getUserId()));
        values.put("subject_id", nz(paper.getSubjectId()));
        values.put("point_id", nz(paper.getPointId()));
        values.put("paper_id", nz(paper.getPaperId()));
        values.put("exam_time", nz(paper.getExamTime()));
        values.put("exam_type", nz(paper.getExamType()));
        values.put("spend_time", nz(paper.getSpendTime()));
        values.put("offline_flag", nz(paper.getOfflineFlag()));
        values.put("question_id", nz(paper.getQuestionId()));
        values.put("paper_name", nz(paper.getPaperName()));
        values.put("paper_view_id", nz(paper.getPaperViewId()));
        values.put("paper_score_id", nz(paper.getPaperScoreId()));
        values.put("create_time", nz(paper.getCreateTime()));
        // A record saved with no state counts as offline, so every new record waits for upload
        // until updatePaper sets another state.
        values.put("state", paper.getState() == null ? STATE_OFFLINE : paper.getState());
        return values;
    }

    // ---------------------------------------------------------------- 推荐课件

    public synchronized void saveCware(String userId, Cware cware) {
        ContentValues values = new ContentValues();
        values.put("user_id", nz(userId));
        values.put("cw_id", nz(cware.getCwId()));
        values.put("point_id", nz(cware.getPointId()));
        values.put("video_id", nz(cware.getVideoId()));
        values.put("cware_img", nz(cware.getCwareImg()));
        values.put("cware_home_name", nz(cware.getCwareHomeName()));
        values.put("teacher_list", nz(cware.getTeacherList()));
        values.put("video_len", nz(cware.getVideoLen()));
        values.put("video_name", nz(cware.getVideoName()));
        values.put("cyear_name", nz(cware.getCYearName()));
        values.put("time_start", nz(cware.getTimeStart()));
        // The key includes point_id, so the same courseware recommended for two points is kept as
        // two rows.
        db().insertWithOnConflict(TABLE_CWARE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** pointId 可以是一个知识点 id，也可以是逗号分隔的多个（与请求的 pointidStr 相同） */
    public synchronized List<Cware> getCwaresByPoint(String userId, String pointId) {
        // nz turns a null into "", which splits into one empty id and so matches only rows with
        // point_id "".
        String[] pointIds = nz(pointId).split(",");
        StringBuilder marks = new StringBuilder();
        String[] args = new String[pointIds.length + 1];
        args[0] = nz(userId);
        // Builds one placeholder per id. For example, "12, 34" becomes marks "?, ?" and args
        // [user, "12", "34"] after trim.
        for (int i = 0; i < pointIds.length; i++) {
            marks.append(i == 0 ? "?" : ", ?");
            args[i + 1] = pointIds[i].trim();
        }
        Cursor cursor = db().rawQuery("SELECT cw_id, point_id, video_id, cware_img, cware_home_name, teacher_list,"
                + " video_len, video_name, cyear_name, time_start FROM " + TABLE_CWARE
                + " WHERE user_id = ? AND point_id IN (" + marks + ")", args);
        List<Cware> list = new ArrayList<Cware>();
        try {
            while (cursor.moveToNext()) {
                Cware cware = new Cware();
                cware.setCwId(cursor.getString(0));
                cware.setPointId(cursor.getString(1));
                cware.setVideoId(cursor.getString(2));
                cware.setCwareImg(cursor.getString(3));
                cware.setCwareHomeName(cursor.getString(4));
                cware.setTeacherList(cursor.getString(5));
                cware.setVideoLen(cursor.getString(6));
                cware.setVideoName(cursor.getString(7));
                cware.setCYearName(cursor.getString(8));
                cware.setTimeStart(cursor.getString(9));
                list.add(cware);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    // ---------------------------------------------------------------- 掌握度

    /**
     * 知识点的掌握度（0~1 的小数串），即 PointCache.savePointMaster 记在本地知识点表
     * （APP_POINT 的 status，知识点 id 在 pointCode）里的值；本地没有这个知识点时为 "0"。
     */
    public synchronized String getPointMaster(String userId, String pointId) {
        Cursor cursor;
        try {
            // The query is in its own try so that only a failure to prepare it, such as the table
            // not existing yet, falls back to "0". A failure while reading rows is not caught
            // here.
            cursor = db().rawQuery("SELECT status FROM APP_POINT WHERE userId = ? AND pointCode = ?",
                    new String[]{nz(userId), nz(pointId)});
        } catch (SQLiteException e) {
            // 还没有缓存过知识点（表尚未建立）
            return "0";
        }
        try {
            // No row, a null status or an empty status all come back as "0", so callers always get
            // a non-empty string.
            return cursor.moveToFirst() && cursor.getString(0) != null && cursor.getString(0).length() > 0
                    ? cursor.getString(0) : "0";
        } finally {
            cursor.close();
        }
    }
}
