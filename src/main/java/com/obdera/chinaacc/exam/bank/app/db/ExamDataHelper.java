/*
 * Stores the category and subject rows of one response in two SQLite tables and reads them back in
 * saved order. Both save methods take the same list of combined major/subject rows: saveMajors
 * keeps the first row of each majorId, and saveCourses keeps every row. Each save clears its whole
 * table inside a transaction, so each table holds only the latest list saved to it. Reads come in
 * two forms, one returning an empty list and one returning null when nothing is stored, and
 * callers must check for the form they use.
 */
package com.obdera.chinaacc.exam.bank.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.chinaacc.exam.bank.app.entity.MajorEntity;
import com.obdera.frame.db.DatabaseManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 考试类别与学科的本地存储（共享数据库 exambank.db）：
 * APP_MAJOR 存考试类别（majorID, majorName），APP_COURSE 存每个类别下的学科
 * （courseID, courseName 及所属的 majorID, majorName）。两表都保存 getMajorAndSubject 最近一次的完整结果，
 * 按服务端给出的顺序读回。
 */
public class ExamDataHelper {

    private static final String TABLE_MAJOR = "APP_MAJOR";
    private static final String TABLE_COURSE = "APP_COURSE";

    private static final String CREATE_MAJOR = "CREATE TABLE IF NOT EXISTS " + TABLE_MAJOR + " ("
            + "majorId TEXT, "
            + "majorName TEXT, "
            + "seq INTEGER)";

    private static final String CREATE_COURSE = "CREATE TABLE IF NOT EXISTS " + TABLE_COURSE + " ("
            + "courseId TEXT, "
            + "courseName TEXT, "
            + "majorId TEXT, "
            + "majorName TEXT, "
            + "seq INTEGER)";

    /**
     * Created lazily and kept for the life of the process; it carries no data of its own.
     */
    private static ExamDataHelper instance;

    private ExamDataHelper() {
    }

    public static synchronized ExamDataHelper getInstance() {
        if (instance == null) {
            instance = new ExamDataHelper();
        }
        return instance;
    }

    /**
     * Handing over both CREATE statements on each lookup creates the tables the first time any
     * method runs.
     */
    private synchronized SQLiteDatabase db() {
        return DatabaseManager.getInstance().getDatabase(CREATE_MAJOR, CREATE_COURSE);
    }

    /**
     * Saves the categories named in the major/subject rows, once each, replacing the stored ones.
     */
    public void saveMajors(List<MajorEntity> rows) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // The whole table is cleared, not only the majors in the list, so an empty list leaves
            // no categories stored.
            db.delete(TABLE_MAJOR, null, null);
            // The set only removes duplicates; seq sets the order. Example: majorIds M1, M1, M2
            // insert M1 with seq 0 and M2 with seq 1, each name taken from the first row of its
            // major.
            Set<String> seen = new LinkedHashSet<String>();
            int seq = 0;
            for (MajorEntity row : rows) {
                if (seen.add(row.getMajorId())) {
                    ContentValues cv = new ContentValues();
                    cv.put("majorId", row.getMajorId());
                    cv.put("majorName", row.getMajorName());
                    cv.put("seq", seq++);
                    db.insert(TABLE_MAJOR, null, cv);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Saves the subjects (one per major/subject row), replacing the stored ones.
     */
    public void saveCourses(List<MajorEntity> rows) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Every row becomes one subject row, so a subject listed under two majors is stored
            // twice.
            db.delete(TABLE_COURSE, null, null);
            int seq = 0;
            for (MajorEntity row : rows) {
                ContentValues cv = new ContentValues();
                cv.put("courseId", row.getCourseId());
                cv.put("courseName", row.getCourseName());
                cv.put("majorId", row.getMajorId());
                cv.put("majorName", row.getMajorName());
                cv.put("seq", seq++);
                db.insert(TABLE_COURSE, null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The stored categories; empty when none. */
    public List<MajorEntity> getMajorList() {
        List<MajorEntity> majors = new ArrayList<MajorEntity>();
        Cursor cursor = db().rawQuery("select majorId,majorName from " + TABLE_MAJOR + " order by seq", null);
        try {
            while (cursor.moveToNext()) {
                MajorEntity major = new MajorEntity();
                major.setMajorId(cursor.getString(0));
                major.setMajorName(cursor.getString(1));
                majors.add(major);
            }
        } finally {
            cursor.close();
        }
        return majors;
    }

    /** The stored categories, or null when none are stored. */
    public List<MajorEntity> getMajors() {
        // Unlike getMajorList, an empty result becomes null, so callers must null-check before
        // iterating.
        List<MajorEntity> majors = getMajorList();
        return majors.isEmpty() ? null : majors;
    }

    /** The categories, one page each on the download screen. */
    public List<MajorEntity> getCourses() {
        // Returns the category rows, each carrying only majorId and majorName.
        return getMajorList();
    }

    /** Every stored subject, or null when none are stored. */
    public List<MajorEntity> getSubjects() {
        // Passing null drops the where clause, so every subject of every category comes back.
        List<MajorEntity> subjects = querySubjects(null);
        return subjects.isEmpty() ? null : subjects;
    }

    /** The subjects of one category; empty when none. */
    public List<MajorEntity> loadSubjects(String majorId) {
        // A null majorId becomes the empty string, so it still filters and matches only rows
        // stored with an empty majorId, instead of returning every subject.
        return querySubjects(majorId == null ? "" : majorId);
    }

    private List<MajorEntity> querySubjects(String majorId) {
        List<MajorEntity> subjects = new ArrayList<MajorEntity>();
        String sql = "select courseId,courseName,majorId,majorName from " + TABLE_COURSE
                + (majorId == null ? "" : " where majorId = ?") + " order by seq";
        Cursor cursor = db().rawQuery(sql, majorId == null ? null : new String[]{majorId});
        try {
            while (cursor.moveToNext()) {
                MajorEntity subject = new MajorEntity();
                subject.setCourseId(cursor.getString(0));
                subject.setCourseName(cursor.getString(1));
                subject.setMajorId(cursor.getString(2));
                subject.setMajorName(cursor.getString(3));
                subjects.add(subject);
            }
        } finally {
            cursor.close();
        }
        return subjects;
    }
}
