/*
 * Keeps point rows in one SQLite table split by a userId column: the empty string marks the shared
 * cache, and any other value marks one user's copy. Saves replace rows chapter by chapter in one
 * transaction. Reads filter by user and chapter and return rows in saved order through seq.
 * hasLocalPoints walks the chapter list stored by ChapterCache, so it finds nothing until that
 * subject's chapters are saved. A null user id is written as the empty string, so it writes into
 * the shared cache.
 */
package com.obdera.chinaacc.exam.bank.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.chinaacc.exam.bank.app.entity.ChapterEntity;
import com.obdera.chinaacc.exam.bank.app.entity.PageExtra;
import com.obdera.chinaacc.exam.bank.app.entity.PointBean;
import com.obdera.frame.db.DatabaseManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 知识点列表的本地存储（表 APP_POINT，在共享数据库 exambank.db 中）。
 * <p>
 * getPointList 的结果存两份：cachePoints(points) 存为不分用户的缓存（userId 为 ""），由
 * getCachedPoints(chapterId) 读回；saveLocalPoints(points, userId) 存为该用户的本地数据，由
 * hasLocalPoints/getLocalPoints 按当前用户（PageExtra.getCourseId()，即 uid）读回，
 * savePointMaster 更新其中的掌握度。
 * <p>
 * 列名即 PointBean 的属性名。PointRequest 把接口的 chapteID 放在 PointBean.chapterId，
 * pointID 放在 pointId 和 pointCode，所以一个知识点所属的章节是 chapterId，知识点 id 是 pointCode。
 */
public class PointCache {

    private static final String TABLE = "APP_POINT";

    /**
     * Holds the fields in the same order as COLUMNS, plus userId and seq, all TEXT except seq.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "userId TEXT, "
            + "pointId TEXT, "
            + "chapterId TEXT, "
            + "sectionId TEXT, "
            + "title TEXT, "
            + "level TEXT, "
            + "status TEXT, "
            + "pointName TEXT, "
            + "pointCode TEXT, "
            + "seq INTEGER)";

    /**
     * The select list for queryPoints. The cursor indexes 0 to 7 there follow this order, so
     * reordering it means changing those reads too.
     */
    private static final String COLUMNS = "pointId,chapterId,sectionId,title,level,status,pointName,pointCode";

    private static PointCache instance;

    private PointCache() {
    }

    public static synchronized PointCache getInstance() {
        if (instance == null) {
            instance = new PointCache();
        }
        return instance;
    }

    private synchronized SQLiteDatabase db() {
        return DatabaseManager.getInstance().getDatabase(CREATE_TABLE);
    }

    /** The chapter a point belongs to (PointRequest stores the server's chapteID in chapterId). */
    private static String chapterOf(PointBean point) {
        // Old rows are deleted by chapter using this value, and the insert writes the same getter,
        // so the rows removed and the rows added always cover the same chapters.
        return point.getChapterId();
    }

    /** Caches the points of the chapters in the list, replacing what was cached for them. */
    public void cachePoints(List points) {
        // Writes under userId "", the partition that getCachedPoints reads.
        savePoints(points, "");
    }

    /** Stores the points as the given user's local data, replacing that user's rows for the chapters. */
    public void saveLocalPoints(List points, String userId) {
        savePoints(points, userId == null ? "" : userId);
    }

    private void savePoints(List points, String userId) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // All affected chapters are collected and deleted before any insert, so a later delete
            // cannot remove new rows of the same chapter. Example: points in chapters C1, C1, C2
            // for user U delete U's C1 and C2 rows, then insert three rows with seq 0, 1, 2. Other
            // users' rows and other chapters stay.
            Set<String> chapters = new LinkedHashSet<String>();
            for (Object o : points) {
                chapters.add(chapterOf((PointBean) o));
            }
            for (String chapter : chapters) {
                db.delete(TABLE, "userId = ? and chapterId = ?", new String[]{userId, chapter});
            }
            // seq counts across the whole list; within one chapter the values stay in order but
            // may skip.
            int seq = 0;
            for (Object o : points) {
                PointBean point = (PointBean) o;
                ContentValues cv = new ContentValues();
                cv.put("userId", userId);
                cv.put("pointId", point.getPointId());
                cv.put("chapterId", point.getChapterId());
                cv.put("sectionId", point.getSectionId());
                cv.put("title", point.getTitle());
                cv.put("level", point.getLevel());
                cv.put("status", point.getStatus());
                cv.put("pointName", point.getPointName());
                cv.put("pointCode", point.getPointCode());
                cv.put("seq", seq++);
                db.insert(TABLE, null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The cached points of a chapter; empty when none. */
    public List<PointBean> getCachedPoints(String chapterId) {
        return queryPoints("", chapterId);
    }

    /** The current user's local points of a chapter; empty when none. */
    public List<PointBean> getLocalPoints(String chapterId) {
        // The user comes from PageExtra.getCourseId() at call time, not from a parameter, so it
        // must be set before reading.
        return queryPoints(PageExtra.getCourseId(), chapterId);
    }

    /** Whether the current user has local points under any stored chapter of the subject. */
    public boolean hasLocalPoints(String subjectId) {
        // If ChapterCache holds no chapters for the subject, the answer is false even when point
        // rows exist.
        List<ChapterEntity> chapters = ChapterCache.getInstance().getChapters(subjectId);
        for (ChapterEntity chapter : chapters) {
            // One count query per chapter, stopping at the first chapter that has any row.
            Cursor cursor = db().rawQuery("select count(*) from " + TABLE + " where userId = ? and chapterId = ?",
                    new String[]{PageExtra.getCourseId(), chapter.getChapterId() == null ? "" : chapter.getChapterId()});
            try {
                if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                    return true;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /** Updates the mastery (status) of one point in the user's local points. */
    public void savePointMaster(String userId, String pointId, String master) {
        // Matches on pointCode, not pointId, and on the given user. With no matching row nothing
        // changes and no error is raised. A null or empty userId updates the shared cache rows
        // instead.
        ContentValues cv = new ContentValues();
        cv.put("status", master);
        db().update(TABLE, cv, "userId = ? and pointCode = ?",
                new String[]{userId == null ? "" : userId, pointId == null ? "" : pointId});
    }

    private List<PointBean> queryPoints(String userId, String chapterId) {
        List<PointBean> points = new ArrayList<PointBean>();
        Cursor cursor = db().rawQuery("select " + COLUMNS + " from " + TABLE
                        + " where userId = ? and chapterId = ? order by seq",
                new String[]{userId, chapterId == null ? "" : chapterId});
        try {
            while (cursor.moveToNext()) {
                PointBean point = new PointBean();
                point.setPointId(cursor.getString(0));
                point.setChapterId(cursor.getString(1));
                point.setSectionId(cursor.getString(2));
                point.setTitle(cursor.getString(3));
                point.setLevel(cursor.getString(4));
                point.setStatus(cursor.getString(5));
                point.setPointName(cursor.getString(6));
                point.setPointCode(cursor.getString(7));
                points.add(point);
            }
        } finally {
            cursor.close();
        }
        return points;
    }
}
