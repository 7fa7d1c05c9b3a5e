/*
 * A process-wide singleton over the shared SQLite database. Every method fetches the database
 * through db(), which passes the CREATE statements so the six tables exist before first use.
 * box_update_list holds each major's subjects with a subject-level status. box_update_part holds
 * one row per subject and part type, with a count, a server flag and a status. The other four
 * tables hold downloaded content keyed by subjectId plus an item id. Statuses are stored as
 * DownloadStatus integers and read back through toStatus.
 */
package com.obdera.chinaacc.exam.bank.box.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.chinaacc.exam.bank.box.entity.CheckUpdateBean;
import com.obdera.chinaacc.exam.bank.box.entity.DownChapterBean;
import com.obdera.chinaacc.exam.bank.box.entity.DownPaperBean;
import com.obdera.chinaacc.exam.bank.box.entity.DownPointBean;
import com.obdera.chinaacc.exam.bank.box.entity.DownQuestionBean;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadBean;
import com.obdera.chinaacc.exam.bank.box.entity.DownloadStatus;
import com.obdera.chinaacc.exam.bank.box.entity.PaperInfo;
import com.obdera.frame.db.DatabaseManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdera.chinaacc.exam.bank.box.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线题库：各专业的可下载科目列表及其状态、科目各部分（题、章、点、真题、模拟题）的数量和下载状态，
 * 以及下载下来的章节、知识点、试题、试卷。
 * 表建在应用唯一的数据库里（DatabaseManager），第一次使用时 CREATE TABLE IF NOT EXISTS。
 */
public class BoxCacheManager {

    /** 科目各部分的类型名，与各下载任务报告状态时所用的一致 */
    public static final String TYPE_QUESTION = "question";
    public static final String TYPE_CHAPTER = "chapter";
    public static final String TYPE_POINT = "point";
    /**
     * The two paper type names double as flag keys for resetTypeFlag, which maps the mock name to
     * paperType "2" and anything else to "1".
     */
    public static final String TYPE_Z_PAPER = "zPaperflag";
    public static final String TYPE_M_PAPER = "mPaperflag";

    /**
     * No table has a primary key or unique constraint. Uniqueness relies entirely on the
     * delete-then-insert and update-then-insert patterns below, and ids are TEXT, so lookups
     * compare strings.
     */
    private static final String[] CREATE_SQL = {
            "CREATE TABLE IF NOT EXISTS box_update_list (majorId TEXT, courseId TEXT, courseName TEXT,"
                    + " createTime TEXT, updateContent TEXT, status INTEGER)",
            "CREATE TABLE IF NOT EXISTS box_update_part (subjectId TEXT, type TEXT, num INTEGER, flag TEXT,"
                    + " status INTEGER)",
            "CREATE TABLE IF NOT EXISTS box_chapter (subjectId TEXT, chapterId TEXT, chapterName TEXT,"
                    + " pointCount INTEGER, sequence INTEGER)",
            "CREATE TABLE IF NOT EXISTS box_point (subjectId TEXT, pointId TEXT, pointName TEXT,"
                    + " pointLevel TEXT, chapterId TEXT, sequence INTEGER)",
            "CREATE TABLE IF NOT EXISTS box_question (subjectId TEXT, questionId TEXT, parentId TEXT,"
                    + " chapterId TEXT, pointId TEXT, quesTypeId TEXT, sequence INTEGER, data TEXT)",
            "CREATE TABLE IF NOT EXISTS box_paper (subjectId TEXT, paperId TEXT, paperType TEXT, paperName TEXT,"
                    + " year TEXT, difficulty TEXT, timeLimit INTEGER, centerId INTEGER, totalScore TEXT,"
                    + " parts TEXT)"
    };

    /**
     * Created lazily under the class lock in getInstance. It holds no other state besides access
     * to the shared database.
     */
    private static BoxCacheManager instance;

    private BoxCacheManager() {
    }

    public static synchronized BoxCacheManager getInstance() {
        if (instance == null) {
            instance = new BoxCacheManager();
        }
        return instance;
    }

    /**
     * The synchronized keyword serialises only this lookup, not the queries later run on the
     * returned database.
     */
    private synchronized SQLiteDatabase db() {
        return DatabaseManager.getInstance().getDatabase(CREATE_SQL);
    }

    /** 数据库是共用的（DatabaseManager），这里没有自己的连接可关 */
    public void close() {
    }

    public void beginTransaction() {
        // Opens a transaction on the shared database. Work done before endTransaction joins it,
        // including the nested transactions opened by save and saveUpdateInfo, and takes effect
        // only if this outer transaction ends successfully.
        db().beginTransaction();
    }

    public void commitTransaction() {
        // Only marks the transaction as successful. The commit happens in endTransaction, which
        // rolls back if this was not called.
        db().setTransactionSuccessful();
    }

    public void endTransaction() {
        // Must follow every beginTransaction, normally in a finally block. It commits if
        // commitTransaction was called and rolls back otherwise.
        db().endTransaction();
    }

    // ---------------- 可下载科目列表 ----------------

    /** 存某专业的科目更新列表；更新时间变了（或新科目）的科目回到未下载 */
    public void save(String majorId, DownloadBean bean) {
        // A null bean or list saves nothing and leaves the existing rows untouched. Subjects the
        // server no longer lists are never removed here.
        if (bean == null || bean.updateContentList == null) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            for (DownloadBean.SubUpdateInfo info : bean.updateContentList) {
                String courseId = String.valueOf(info.courseID);
                // The ContentValues object is reused, so it must be cleared. Otherwise status,
                // majorId and courseId put for one subject would leak into the next subject's
                // update.
                cv.clear();
                cv.put("courseName", info.courseName);
                cv.put("createTime", info.createTime);
                cv.put("updateContent", info.updateContent);
                // A three-step upsert. Step 1 matches the same major, course and createTime, and
                // keeps the status; "is" also lets a null createTime match a stored null. Step 2
                // resets the status to UNSTAR when the time changed. Step 3 inserts a new course.
                // Example: with stored time "A" and status SUCCESS, a server time of "A" updates
                // only the texts and keeps SUCCESS, while "B" misses step 1 and step 2 stores "B"
                // with UNSTAR.
                int updated = db.update("box_update_list", cv,
                        "majorId=? and courseId=? and createTime is ?", new String[]{majorId, courseId, info.createTime});
                if (updated == 0) {
                    cv.put("status", DownloadStatus.UNSTAR.getValue());
                    updated = db.update("box_update_list", cv, "majorId=? and courseId=?",
                            new String[]{majorId, courseId});
                }
                if (updated == 0) {
                    cv.put("majorId", majorId);
                    cv.put("courseId", courseId);
                    db.insert("box_update_list", null, cv);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** 某专业缓存的科目列表，带各科目的下载状态 */
    public List<DownloadBean.SubUpdateInfo> getUpdateInfos(String majorId) {
        List<DownloadBean.SubUpdateInfo> list = new ArrayList<DownloadBean.SubUpdateInfo>();
        // Ordering by rowid gives the order in which subjects were first inserted, not the order
        // of the latest server list.
        Cursor cursor = db().rawQuery("select courseId, courseName, createTime, updateContent, status"
                + " from box_update_list where majorId=? order by rowid", new String[]{majorId});
        try {
            while (cursor.moveToNext()) {
                DownloadBean.SubUpdateInfo info = new DownloadBean.SubUpdateInfo();
                try {
                    // A row whose courseId is not an integer is skipped rather than failing the
                    // whole list.
                    info.courseID = Integer.parseInt(cursor.getString(0));
                } catch (NumberFormatException e) {
                    continue;
                }
                info.courseName = cursor.getString(1);
                info.createTime = cursor.getString(2);
                info.updateContent = cursor.getString(3);
                info.subStatus = toStatus(cursor.getInt(4));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** 科目在列表里的下载状态 */
    public void setSubjectStatus(String subjectId, DownloadStatus status) {
        ContentValues cv = new ContentValues();
        cv.put("status", status.getValue());
        // Matches courseId across every major, so a subject listed under two majors gets the new
        // status in both.
        db().update("box_update_list", cv, "courseId=?", new String[]{subjectId});
    }

    public void updateStatus(String courseId, DownloadStatus status) {
        setSubjectStatus(courseId, status);
    }

    // ---------------- 科目各部分的更新信息和状态 ----------------

    /** 存更新检查的结果：有更新的部分记下数量和标志，状态回到未下载 */
    public void saveUpdateInfo(String subjectId, CheckUpdateBean bean) {
        // Parts missing from the bean keep their old row, count, flag and status.
        if (bean == null) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            if (bean.question != null) {
                savePart(db, subjectId, TYPE_QUESTION, bean.question.questionNum, bean.question.quesflag);
            }
            if (bean.chapter != null) {
                savePart(db, subjectId, TYPE_CHAPTER, bean.chapter.chapterNum, bean.chapter.chapterflag);
            }
            if (bean.point != null) {
                savePart(db, subjectId, TYPE_POINT, bean.point.pointNum, bean.point.pointflag);
            }
            if (bean.zPaper != null) {
                savePart(db, subjectId, TYPE_Z_PAPER, bean.zPaper.zPaperNum, bean.zPaper.zPaperflag);
            }
            if (bean.mPaper != null) {
                savePart(db, subjectId, TYPE_M_PAPER, bean.mPaper.mPaperNum, bean.mPaper.mPaperflag);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void savePart(SQLiteDatabase db, String subjectId, String type, int num, String flag) {
        ContentValues cv = new ContentValues();
        cv.put("num", num);
        cv.put("flag", flag);
        cv.put("status", DownloadStatus.UNSTAR.getValue());
        // Update-or-insert keyed on subject and type. Every new check resets the part to UNSTAR,
        // even if that part was already downloaded.
        if (db.update("box_update_part", cv, "subjectId=? and type=?", new String[]{subjectId, type}) == 0) {
            cv.put("subjectId", subjectId);
            cv.put("type", type);
            db.insert("box_update_part", null, cv);
        }
    }

    /** 科目缓存的更新信息，各部分带本地的下载状态；没有时为 null */
    public CheckUpdateBean getUpdateBean(String subjectId) {
        Cursor cursor = db().rawQuery("select type, num, flag, status from box_update_part where subjectId=?",
                new String[]{subjectId});
        try {
            // Returning null when there are no rows lets callers tell "no cached check" apart from
            // a bean whose parts are all null.
            if (cursor.getCount() == 0) {
                return null;
            }
            CheckUpdateBean bean = new CheckUpdateBean();
            bean.code = 1;
            // If a type has duplicate rows, the last one read wins. Types not in the five
            // constants are ignored.
            while (cursor.moveToNext()) {
                String type = cursor.getString(0);
                int num = cursor.getInt(1);
                String flag = cursor.getString(2);
                DownloadStatus status = toStatus(cursor.getInt(3));
                if (TYPE_QUESTION.equals(type)) {
                    bean.question = new CheckUpdateBean.Question();
                    bean.question.questionNum = num;
                    bean.question.quesflag = flag;
                    bean.question.status = status;
                } else if (TYPE_CHAPTER.equals(type)) {
                    bean.chapter = new CheckUpdateBean.Chapter();
                    bean.chapter.chapterNum = num;
                    bean.chapter.chapterflag = flag;
                    bean.chapter.status = status;
                } else if (TYPE_POINT.equals(type)) {
                    bean.point = new CheckUpdateBean.Point();
                    bean.point.pointNum = num;
                    bean.point.pointflag = flag;
                    bean.point.status = status;
                } else if (TYPE_Z_PAPER.equals(type)) {
                    bean.zPaper = new CheckUpdateBean.ZPaper();
                    bean.zPaper.zPaperNum = num;
                    bean.zPaper.zPaperflag = flag;
                    bean.zPaper.status = status;
                } else if (TYPE_M_PAPER.equals(type)) {
                    bean.mPaper = new CheckUpdateBean.MPaper();
                    bean.mPaper.mPaperNum = num;
                    bean.mPaper.mPaperflag = flag;
                    bean.mPaper.status = status;
                }
            }
            return bean;
        } finally {
            cursor.close();
        }
    }

    /** 科目某部分的下载状态 */
    public void setTypeStatus(String subjectId, String type, DownloadStatus status) {
        ContentValues cv = new ContentValues();
        cv.put("status", status.getValue());
        SQLiteDatabase db = db();
        // When no row exists yet, a placeholder with num 0 and a null flag is inserted, so the
        // status survives until saveUpdateInfo overwrites the count and flag.
        if (db.update("box_update_part", cv, "subjectId=? and type=?", new String[]{subjectId, type}) == 0) {
            cv.put("subjectId", subjectId);
            cv.put("type", type);
            cv.put("num", 0);
            db.insert("box_update_part", null, cv);
        }
    }

    /** 科目各部分的下载状态 */
    public List<DownloadStatus> getStatuses(String subjectId) {
        List<DownloadStatus> list = new ArrayList<DownloadStatus>();
        // With no order by, the order of the rows is not defined. An empty list means the subject
        // has no part rows.
        Cursor cursor = db().rawQuery("select status from box_update_part where subjectId=?",
                new String[]{subjectId});
        try {
            while (cursor.moveToNext()) {
                list.add(toStatus(cursor.getInt(0)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** 科目各部分都下完了 */
    public void finishSubject(String subjectId) {
        ContentValues cv = new ContentValues();
        cv.put("status", DownloadStatus.SUCCESS.getValue());
        // Changes only existing part rows and inserts none, so a subject without rows stays
        // without them.
        db().update("box_update_part", cv, "subjectId=?", new String[]{subjectId});
    }

    /** 丢掉科目已用完的更新信息，下次下载以新的更新检查为准 */
    public void clearSubject(String subjectId) {
        // After this call, getUpdateBean returns null and getStatuses returns an empty list for
        // the subject.
        db().delete("box_update_part", "subjectId=?", new String[]{subjectId});
    }

    // ---------------- 下载的内容 ----------------

    /** 要重新下载时先删掉已下的试题 */
    public void resetQuestion(String subjectId) {
        db().delete("box_question", "subjectId=?", new String[]{subjectId});
    }

    public void resetChapter(String subjectId) {
        db().delete("box_chapter", "subjectId=?", new String[]{subjectId});
    }

    public void resetPoint(String subjectId) {
        db().delete("box_point", "subjectId=?", new String[]{subjectId});
    }

    /** 删掉已下的一类试卷：flagKey 为 "zPaperflag"（真题）或 "mPaperflag"（模拟题） */
    public void resetTypeFlag(String subjectId, String flagKey) {
        // Only "mPaperflag" maps to "2". Both "zPaperflag" and any unrecognised key map to "1" and
        // delete the real exam papers.
        db().delete("box_paper", "subjectId=? and paperType=?", new String[]{subjectId, paperType(flagKey)});
    }

    private static String paperType(String flagKey) {
        return TYPE_M_PAPER.equals(flagKey) ? "2" : "1";
    }

    public void saveChapters(String subjectId, DownChapterBean bean) {
        SQLiteDatabase db = db();
        ContentValues cv = new ContentValues();
        // The chapter list must not be null. No transaction is opened here, so a large batch is
        // atomic only inside the caller's beginTransaction and endTransaction.
        for (DownChapterBean.Chapter chapter : bean.chapterList) {
            // Deleting then inserting per chapter id gives replace semantics. Chapters missing
            // from the new download stay in the table unless resetChapter ran first.
            db.delete("box_chapter", "subjectId=? and chapterId=?", new String[]{subjectId, chapter.chapterID});
            cv.clear();
            cv.put("subjectId", subjectId);
            cv.put("chapterId", chapter.chapterID);
            cv.put("chapterName", chapter.chapterName);
            cv.put("pointCount", chapter.pointCount);
            cv.put("sequence", chapter.sequence);
            db.insert("box_chapter", null, cv);
        }
    }

    public void savePoints(String subjectId, DownPointBean bean) {
        SQLiteDatabase db = db();
        ContentValues cv = new ContentValues();
        for (DownPointBean.Point point : bean.pointList) {
            db.delete("box_point", "subjectId=? and pointId=?", new String[]{subjectId, point.pointID});
            cv.clear();
            cv.put("subjectId", subjectId);
            cv.put("pointId", point.pointID);
            cv.put("pointName", point.pointName);
            cv.put("pointLevel", point.pointLevel);
            cv.put("chapterId", point.chapterID);
            cv.put("sequence", point.sequence);
            db.insert("box_point", null, cv);
        }
    }

    /** 试题整道以 JSON 存在 data 列，另抽出题号、父题、章节、知识点、题型以便查询 */
    public void saveQuestions(String subjectId, DownQuestionBean bean) {
        SQLiteDatabase db = db();
        ContentValues cv = new ContentValues();
        for (JsonObject question : bean.questionList) {
            // Each question needs a questionID, because the id is used as a bound argument in the
            // delete below.
            String questionId = text(question, "questionID");
            db.delete("box_question", "subjectId=? and questionId=?", new String[]{subjectId, questionId});
            cv.clear();
            cv.put("subjectId", subjectId);
            cv.put("questionId", questionId);
            cv.put("parentId", text(question, "parentID"));
            cv.put("chapterId", text(question, "chapterID"));
            String pointId = null;
            // Only the first entry of points is stored, so a pointId filter in getQuestions finds
            // a question only through its first point.
            if (question.has("points") && question.get("points").isJsonArray()
                    && question.getAsJsonArray("points").size() > 0) {
                pointId = text(question.getAsJsonArray("points").get(0).getAsJsonObject(), "pointID");
            }
            cv.put("pointId", pointId);
            cv.put("quesTypeId", text(question, "quesTypeID"));
            // A question without sequence gets 0 and sorts before numbered ones.
            cv.put("sequence", question.has("sequence") ? question.get("sequence").getAsInt() : 0);
            // The whole object is kept as text, so getQuestions returns exactly the JSON that was
            // downloaded.
            cv.put("data", question.toString());
            db.insert("box_question", null, cv);
        }
    }

    private static String text(JsonObject object, String name) {
        // Both an absent member and a JSON null give null. A number comes back as its string form,
        // for example 12 becomes "12".
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    public void savePapers(String subjectId, DownPaperBean bean) {
        SQLiteDatabase db = db();
        ContentValues cv = new ContentValues();
        for (DownPaperBean.Paper paper : bean.paperList) {
            // paperId holds paperViewID. paperType comes from flag, which must be "1" or "2" to
            // match the filters in getPapers and resetTypeFlag.
            db.delete("box_paper", "subjectId=? and paperId=?", new String[]{subjectId, paper.paperViewID});
            cv.clear();
            cv.put("subjectId", subjectId);
            cv.put("paperId", paper.paperViewID);
            cv.put("paperType", paper.flag);
            cv.put("paperName", paper.paperViewName);
            cv.put("year", paper.paperYear);
            cv.put("difficulty", paper.paperDifficult);
            // toInt maps "45" to 45. Null, "45.5" or any other non-integer text becomes 0, because
            // parseInt throws and the catch returns 0.
            cv.put("timeLimit", toInt(paper.contestTimeLimit));
            cv.put("centerId", toInt(paper.centerID));
            cv.put("totalScore", paper.totalScore);
            // parts is stored as JSON text. getPaperParts returns it, and getQuestions parses it
            // to find question ids.
            cv.put("parts", paper.parts == null ? null : paper.parts.toString());
            db.insert("box_paper", null, cv);
        }
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 已下载的试卷；paperType 为 "1" 真题、"2" 模拟题，null 为全部 */
    public List<PaperInfo> getPapers(String subjectId, String paperType) {
        List<PaperInfo> list = new ArrayList<PaperInfo>();
        // select * is read by column name, so the column order in the table does not matter. The
        // paperType and parts columns are not copied into PaperInfo.
        Cursor cursor = paperType == null
                ? db().rawQuery("select * from box_paper where subjectId=? order by rowid", new String[]{subjectId})
                : db().rawQuery("select * from box_paper where subjectId=? and paperType=? order by rowid",
                new String[]{subjectId, paperType});
        try {
            while (cursor.moveToNext()) {
                PaperInfo paper = new PaperInfo();
                paper.setSubjectId(subjectId);
                paper.setPaperId(cursor.getString(cursor.getColumnIndex("paperId")));
                paper.setPaperName(cursor.getString(cursor.getColumnIndex("paperName")));
                paper.setYear(cursor.getString(cursor.getColumnIndex("year")));
                paper.setDifficultyLevel(cursor.getString(cursor.getColumnIndex("difficulty")));
                paper.setLimitMinuteTime(cursor.getInt(cursor.getColumnIndex("timeLimit")));
                paper.setCenterID(cursor.getInt(cursor.getColumnIndex("centerId")));
                paper.setAllScore(cursor.getString(cursor.getColumnIndex("totalScore")));
                list.add(paper);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 已下载的试题，供做题页离线出题：每道题为下载时服务器给的 JSON（与 getQuestionToDown 的 questionList 各项相同），
     * 父题后跟其子题。paperId 不为空时按该卷各大题的题号顺序取；否则按 chapterId、pointId 筛选（为空的不筛），
     * 按下载顺序。subjectId 为空时不限科目。没有下载过时为空表。
     */
    public List<String> getQuestions(String subjectId, String chapterId, String pointId, String paperId) {
        List<String> list = new ArrayList<String>();
        // In paper mode, subjectId, chapterId and pointId are all ignored.
        if (paperId != null && paperId.length() > 0) {
            String parts = getPaperParts(paperId);
            if (parts == null) {
                return list;
            }
            // For each part in order, every question id fetches the question itself
            // (questionId=id) and its children (parentId=id). parentId=? evaluates to 0 for the
            // parent, or NULL if its parentId is null, and to 1 for the children, so the parent
            // sorts first. Example: id "7" with children whose sequences are 2 and 1 gives 7, then
            // the sequence-1 child, then the sequence-2 child. Ids that were never downloaded add
            // nothing.
            for (JsonElement part : JsonParser.getGson().fromJson(parts, JsonArray.class)) {
                JsonElement ids = part.getAsJsonObject().get("questionIDs");
                // A part without questionIDs contributes no questions.
                for (JsonElement id : ids == null ? new JsonArray() : ids.getAsJsonArray()) {
                    readQuestions(list, "select data from box_question where questionId=? or parentId=?"
                            + " order by parentId=?, sequence", new String[]{id.getAsString(), id.getAsString(), id.getAsString()});
                }
            }
            return list;
        }
        // "1=1" lets every filter be appended uniformly with " and". Column names come from the
        // fixed array, and only the values are bound.
        StringBuilder sql = new StringBuilder("select data from box_question where 1=1");
        List<String> args = new ArrayList<String>();
        String[][] filters = {{"subjectId", subjectId}, {"chapterId", chapterId}, {"pointId", pointId}};
        for (String[] filter : filters) {
            if (filter[1] != null && filter[1].length() > 0) {
                sql.append(" and ").append(filter[0]).append("=?");
                args.add(filter[1]);
            }
        }
        // Example: subjectId "5", an empty chapterId and pointId "9" give "... where 1=1 and
        // subjectId=? and pointId=? order by sequence" with args ["5", "9"].
        readQuestions(list, sql.append(" order by sequence").toString(), args.toArray(new String[args.size()]));
        return list;
    }

    private void readQuestions(List<String> list, String sql, String[] args) {
        Cursor cursor = db().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
    }

    /** 已下载试卷的各大题（JSON 数组：partID, partName, quesTypeID, quesTypeName, quesScore, quesCount, questionIDs）；没有时为 null */
    public String getPaperParts(String paperId) {
        // Looks up by paperId alone, across all subjects. If the same paperId was saved under two
        // subjects, one of them is returned.
        Cursor cursor = db().rawQuery("select parts from box_paper where paperId=?", new String[]{paperId});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Any stored integer that matches no DownloadStatus value reads back as UNSTAR.
     */
    private static DownloadStatus toStatus(int value) {
        for (DownloadStatus status : DownloadStatus.values()) {
            if (status.getValue() == value) {
                return status;
            }
        }
        return DownloadStatus.UNSTAR;
    }
}
