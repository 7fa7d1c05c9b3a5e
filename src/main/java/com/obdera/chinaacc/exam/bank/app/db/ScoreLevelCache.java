/*
 * Stores score level tables in one SQLite table keyed by a type column and returns one type's
 * levels sorted by sectionBegin. saveScoreLevels replaces whole types: every type in the list is
 * cleared before the list's rows are inserted, all in one transaction. Types absent from the list
 * keep their rows.
 */
package com.obdera.chinaacc.exam.bank.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.chinaacc.exam.bank.app.entity.ScoreLevel;
import com.obdera.frame.db.DatabaseManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 成绩等级表的本地存储（表 APP_SCORE_LEVEL，在共享数据库 exambank.db 中）。
 * 每种 type（"1" 试卷得分等级，"2" 知识点正确率等级）保存最近一次从服务端取回的整张等级表。
 */
public class ScoreLevelCache {

    private static final String TABLE = "APP_SCORE_LEVEL";

    /**
     * sectionBegin and sectionEnd are INTEGER so the order by sorts numerically; as text, 10 would
     * sort before 9.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "type TEXT, "
            + "sectionBegin INTEGER, "
            + "sectionEnd INTEGER, "
            + "imageUrl TEXT, "
            + "imageText TEXT, "
            + "honorNewID TEXT, "
            + "section TEXT)";

    private static ScoreLevelCache instance;

    private ScoreLevelCache() {
    }

    public static synchronized ScoreLevelCache getInstance() {
        if (instance == null) {
            instance = new ScoreLevelCache();
        }
        return instance;
    }

    private synchronized SQLiteDatabase db() {
        return DatabaseManager.getInstance().getDatabase(CREATE_TABLE);
    }

    /**
     * Replaces the stored levels of every type present in the list with the list's levels.
     */
    public void saveScoreLevels(List<ScoreLevel> levels) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Example: a list of three type "1" levels and no type "2" deletes only the old type
            // "1" rows, then inserts the three; stored type "2" levels are untouched.
            Set<String> types = new HashSet<String>();
            for (ScoreLevel level : levels) {
                if (types.add(level.getType())) {
                    db.delete(TABLE, "type = ?", new String[]{level.getType()});
                }
            }
            // Rows get no seq column, so getLevels orders by sectionBegin alone, and levels with
            // equal sectionBegin come back in no set order.
            for (ScoreLevel level : levels) {
                ContentValues cv = new ContentValues();
                cv.put("type", level.getType());
                cv.put("sectionBegin", level.getSectionBegin());
                cv.put("sectionEnd", level.getSectionEnd());
                cv.put("imageUrl", level.getImageUrl());
                cv.put("imageText", level.getImageText());
                cv.put("honorNewID", level.getHonorNewId());
                cv.put("section", level.getSection());
                db.insert(TABLE, null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The levels of one type, lowest first (ascending sectionBegin); empty when none are stored.
     */
    public List<ScoreLevel> getLevels(String type) {
        List<ScoreLevel> levels = new ArrayList<ScoreLevel>();
        Cursor cursor = db().rawQuery("select type,sectionBegin,sectionEnd,imageUrl,imageText,honorNewID,section from "
                + TABLE + " where type = ? order by sectionBegin", new String[]{type});
        try {
            while (cursor.moveToNext()) {
                ScoreLevel level = new ScoreLevel();
                level.setType(cursor.getString(0));
                level.setSectionBegin(cursor.getInt(1));
                level.setSectionEnd(cursor.getInt(2));
                level.setImageUrl(cursor.getString(3));
                level.setImageText(cursor.getString(4));
                level.setHonorNewId(cursor.getString(5));
                level.setSection(cursor.getString(6));
                levels.add(level);
            }
        } finally {
            cursor.close();
        }
        return levels;
    }
}
