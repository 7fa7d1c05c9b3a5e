/*
 * Keeps chapter lists and chapter points in two SQLite tables of the shared database, fetched
 * through DatabaseManager. Both CREATE statements are handed over on every fetch. A seq column
 * records list order at save time, and reads sort on it. Each write runs in one transaction, so a
 * save that throws leaves the earlier rows in place. Point rows are replaced in two calls:
 * deleteChapterPoints clears the chapters named in a list, then addChapterPoints inserts the new
 * rows.
 */
package com.obdera.chinaacc.exam.bank.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.chinaacc.exam.bank.app.entity.ChapterEntity;
import com.obdera.frame.db.DatabaseManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 章节列表的本地存储（共享数据库 exambank.db）：
 * APP_CHAPTER 存每个学科的章节（getChapterList 的 chapter[]），
 * APP_CHAPTER_POINT 存章节下的知识点（getChapterList 的 chapterPoint[]）。
 * 离线时 getChapters(subjectId) 读回最近一次的章节列表。
 */
public class ChapterCache {

    private static final String TABLE_CHAPTER = "APP_CHAPTER";
    private static final String TABLE_CHAPTER_POINT = "APP_CHAPTER_POINT";

    /**
     * Every column is TEXT except seq; pointCount is stored as the string the entity holds.
     */
    private static final String CREATE_CHAPTER = "CREATE TABLE IF NOT EXISTS " + TABLE_CHAPTER + " ("
            + "chapterId TEXT, "
            + "chapterName TEXT, "
            + "pointCount TEXT, "
            + "subjectId TEXT, "
            + "seq INTEGER)";

    private static final String CREATE_CHAPTER_POINT = "CREATE TABLE IF NOT EXISTS " + TABLE_CHAPTER_POINT + " ("
            + "chapterId TEXT, "
            + "pointId TEXT, "
            + "pointName TEXT, "
            + "seq INTEGER)";

    /**
     * Created lazily by getInstance. The class holds no other state, and each method fetches the
     * database again.
     */
    private static ChapterCache instance;

    private ChapterCache() {
    }

    public static synchronized ChapterCache getInstance() {
        if (instance == null) {
            instance = new ChapterCache();
        }
        return instance;
    }

    /**
     * Passing the CREATE statements with every lookup means the tables exist on first use,
     * whichever method runs first.
     */
    private synchronized SQLiteDatabase db() {
        return DatabaseManager.getInstance().getDatabase(CREATE_CHAPTER, CREATE_CHAPTER_POINT);
    }

    /**
     * Saves a subject's chapter list (ChapterEntity with chapterId, chapterName, pointCount and
     * courseId = the subject), replacing the chapters stored for that subject.
     */
    public void saveChapters(List chapters) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Old rows are deleted once per distinct subject, before any insert. Otherwise a later
            // delete would wipe chapters of the same subject already inserted from this list.
            // Example: subjects A, A, B delete A once and B once, then insert three rows.
            Set<String> subjects = new HashSet<String>();
            for (Object o : chapters) {
                String subjectId = ((ChapterEntity) o).getSubjectId();
                if (subjects.add(subjectId)) {
                    db.delete(TABLE_CHAPTER, "subjectId = ?", new String[]{subjectId});
                }
            }
            // seq counts across the whole list, not per subject, so within one subject the values
            // keep list order but may skip. Example: subjects A, B, A give A the seq values 0 and
            // 2.
            int seq = 0;
            for (Object o : chapters) {
                ChapterEntity chapter = (ChapterEntity) o;
                ContentValues cv = new ContentValues();
                cv.put("chapterId", chapter.getChapterId());
                cv.put("chapterName", chapter.getChapterName());
                cv.put("pointCount", chapter.getPointCount());
                cv.put("subjectId", chapter.getSubjectId());
                cv.put("seq", seq++);
                db.insert(TABLE_CHAPTER, null, cv);
            }
            // Without this call endTransaction rolls back, so an exception in either loop also
            // undoes the deletes.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored chapters of a subject in the order the server listed them; empty when none.
     */
    public List<ChapterEntity> getChapters(String subjectId) {
        List<ChapterEntity> chapters = new ArrayList<ChapterEntity>();
        // A null subjectId is bound as the empty string, so it matches only rows stored with an
        // empty subject id.
        Cursor cursor = db().rawQuery("select chapterId,chapterName,pointCount,subjectId from "
                + TABLE_CHAPTER + " where subjectId = ? order by seq", new String[]{subjectId == null ? "" : subjectId});
        try {
            while (cursor.moveToNext()) {
                ChapterEntity chapter = new ChapterEntity();
                chapter.setChapterId(cursor.getString(0));
                chapter.setChapterName(cursor.getString(1));
                chapter.setPointCount(cursor.getString(2));
                chapter.setSubjectId(cursor.getString(3));
                chapters.add(chapter);
            }
        } finally {
            cursor.close();
        }
        return chapters;
    }

    /**
     * Removes the chapter-point rows of every chapter named in the list (ChapterEntity with
     * chapterId, pointId, pointName).
     */
    public void deleteChapterPoints(List chapterPoints) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // List entries are used only for their chapterId, and each id is deleted once, however
            // many entries carry it.
            Set<String> chapterIds = new HashSet<String>();
            for (Object o : chapterPoints) {
                String chapterId = ((ChapterEntity) o).getChapterId();
                if (chapterIds.add(chapterId)) {
                    db.delete(TABLE_CHAPTER_POINT, "chapterId = ?", new String[]{chapterId});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds chapter-point rows (ChapterEntity with chapterId, pointId, pointName).
     */
    public void addChapterPoints(List chapterPoints) {
        // Nothing is deleted here. Call deleteChapterPoints for the same chapters first, or
        // repeated saves store duplicate rows.
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // seq restarts at 0 on every call and counts across all chapters in the list.
            int seq = 0;
            for (Object o : chapterPoints) {
                ChapterEntity point = (ChapterEntity) o;
                ContentValues cv = new ContentValues();
                cv.put("chapterId", point.getChapterId());
                cv.put("pointId", point.getPointId());
                cv.put("pointName", point.getPointName());
                cv.put("seq", seq++);
                db.insert(TABLE_CHAPTER_POINT, null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
