/*
 * Wraps one private SharedPreferences file behind a lazily created singleton and turns app
 * concepts into fixed or composed keys. Every write goes through an editor and commit, so the
 * value is on disk before the setter returns and the next read from any caller sees it. Readers
 * fall back to fixed defaults: an empty string for ids and names, "0" for scores, 0 for times and
 * indexes, and -1 for the version code. Per-user and per-subject values are kept apart only by
 * joining the parts the caller passes in.
 */
package com.obdera.chinaacc.exam.bank.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/**
 * 应用的唯一偏好存储（SharedPreferences "exambank"）。
 * <p>
 * One value may be written and read under several method names; each group below names the one
 * key they share:
 * <ul>
 * <li>"uid", the logged-in user id: saveCourseId (PageExtra's courseId holds the uid), setUid,
 * setUserInfo write it; getUid, getUserId, getAccountId, getUserName, getKeyPrefix, getStudyKey,
 * getConfigValue (the USER row the splash looks up by _id), getSessionId, getChapterListParam,
 * getPointParam read it.</li>
 * <li>"majorId", the followed exam category: setSelectedMajorId, setMajorId write it; getMajorId,
 * getLastMajorId read it.</li>
 * <li>"majorName": setMajorName writes it; getMajorName, getSchoolName read it.</li>
 * <li>"subjectId": saveSubjectId writes it; getSubjectId and getCourseId (the exam screens'
 * courseID is the selected subject) read it.</li>
 * <li>"chapterId": saveChapterId writes the chapter last opened; getPointListParam reads it.</li>
 * <li>"imgurl_"+uid: saveUserToken, setUserInfo write the login's imgurl (kept as its token);
 * getAvatarUrl reads it.</li>
 * <li>"score_"+uid+"_"+subjectId: saveScore writes it; getPercent, getReportNumber read it.</li>
 * <li>"userTime_"+key: saveStudyTime, setUserTime write it; getStudyTime, getUserTime read it.</li>
 * <li>"last*_"+courseId+"_"+subjectId: saveLastPoint/getLastName, saveEntryInfo/getLastFromWhere,
 * saveLocation/getLastTargetId.</li>
 * <li>"brightSwitch": setBrightSwitch writes it; isBrightSwitch, isKeepScreenOn read it.</li>
 * <li>"showMoreQuestionTips": setShowMoreQuestionTips writes it; isTipsShown reads its negation.</li>
 * <li>"majorIndex": saveMajorIndex writes it; getSelectedIndex reads it.</li>
 * </ul>
 */
public class AppPreferences {

    /**
     * Changing this name points every getter at a different, empty file, so all stored state would
     * read as defaults.
     */
    private static final String PREFS_NAME = "exambank";

    private static final String KEY_UID = "uid";
    private static final String KEY_SUBJECT_ID = "subjectId";
    private static final String KEY_MAJOR_ID = "majorId";
    private static final String KEY_MAJOR_NAME = "majorName";
    private static final String KEY_CHAPTER_ID = "chapterId";

    /**
     * Rebuilt by getInstance whenever the application context changes; access is serialized by the
     * class lock that getInstance holds.
     */
    private static AppPreferences instance;

    /**
     * The context whose getSharedPreferences opened prefs, kept so getInstance can compare it
     * against BaseApplication.mContext.
     */
    private final Context context;

    private final SharedPreferences prefs;

    /**
     * Must run after BaseApplication.mContext is set, because the next lines dereference it; a
     * null context throws a NullPointerException here.
     */
    public AppPreferences() {
        context = BaseApplication.mContext;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** One instance per application context (a new Application, e.g. in a new test, gets a new one). */
    public static synchronized AppPreferences getInstance() {
        // Because the method is synchronized, two first callers cannot both build an instance. The
        // comparison is by reference, not equals.
        if (instance == null || instance.context != BaseApplication.mContext) {
            instance = new AppPreferences();
        }
        return instance;
    }

    // ---- plain values ----

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes to disk before returning, on the calling thread; its success flag is not
        // passed back to the caller.
        prefs.edit().putString(key, value).commit();
    }

    /**
     * Same effect as putString; both names write under the raw key given.
     */
    public void saveString(String key, String value) {
        putString(key, value);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    // ---- user ----

    public String getUid() {
        // An empty string means no user id has been stored. Key builders that use it then compose
        // keys with an empty user part.
        return prefs.getString(KEY_UID, "");
    }

    public String getUserId() {
        return getUid();
    }

    public String getAccountId() {
        return getUid();
    }

    /** Used as the per-user prefix of keys and as the user of point-mastery rows. */
    public String getUserName() {
        return getUid();
    }

    public String getKeyPrefix() {
        return getUid();
    }

    public String getConfigValue() {
        return getUid();
    }

    public String getSessionId() {
        return getUid();
    }

    public String getChapterListParam() {
        return getUid();
    }

    public String getPointParam() {
        return getUid();
    }

    public void setUid(String uid) {
        putString(KEY_UID, uid);
    }

    /** PageExtra's courseId is the user id. */
    public void saveCourseId(String courseId) {
        putString(KEY_UID, courseId);
    }

    public void setUserInfo(String uid, String token) {
        // Both keys go into one editor and one commit, so the uid and its imgurl entry are written
        // together. saveUserToken alone leaves the uid untouched.
        prefs.edit().putString(KEY_UID, uid).putString("imgurl_" + uid, token).commit();
    }

    public void saveUserToken(String uid, String token) {
        // Example: uid "u1" writes key "imgurl_u1"; getAvatarUrl("u1") reads it back, or returns
        // "" if it was never saved.
        putString("imgurl_" + uid, token);
    }

    public String getAvatarUrl(String uid) {
        return prefs.getString("imgurl_" + uid, "");
    }

    public String getProductId() {
        return prefs.getString("productId", "");
    }

    public void saveProductId(String productId) {
        putString("productId", productId);
    }

    public String getDeviceId() {
        return prefs.getString("deviceId", "");
    }

    public void saveDeviceId(String deviceId) {
        putString("deviceId", deviceId);
    }

    // ---- exam category, subject, chapter ----

    public String getMajorId() {
        return prefs.getString(KEY_MAJOR_ID, "");
    }

    public String getLastMajorId() {
        return getMajorId();
    }

    public void setMajorId(String majorId) {
        putString(KEY_MAJOR_ID, majorId);
    }

    public void setSelectedMajorId(String majorId) {
        putString(KEY_MAJOR_ID, majorId);
    }

    public String getMajorName() {
        return prefs.getString(KEY_MAJOR_NAME, "");
    }

    public String getSchoolName() {
        return getMajorName();
    }

    public void setMajorName(String majorName) {
        putString(KEY_MAJOR_NAME, majorName);
    }

    public int getDataSource() {
        // Returns 0 when "dataSource" has never been written.
        return prefs.getInt("dataSource", 0);
    }

    public void saveMajorIndex(int index) {
        // Stored as an int under "majorIndex". getSelectedIndex returns 0 when it is absent, and
        // CourseChapterItemClickListener then takes the first item of the left adapter.
        prefs.edit().putInt("majorIndex", index).commit();
    }

    public int getSelectedIndex() {
        return prefs.getInt("majorIndex", 0);
    }

    public String getSubjectId() {
        return prefs.getString(KEY_SUBJECT_ID, "");
    }

    public void saveSubjectId(String subjectId) {
        putString(KEY_SUBJECT_ID, subjectId);
    }

    /** The course the exam screens send as courseID: the selected subject. */
    public String getCourseId() {
        return getSubjectId();
    }

    public String getCourseName() {
        return prefs.getString("courseName", "");
    }

    public void saveCourseName(String courseName) {
        putString("courseName", courseName);
    }

    public void saveChapterId(String chapterId) {
        putString(KEY_CHAPTER_ID, chapterId);
    }

    public String getPointListParam() {
        // Returns the chapter saved by saveChapterId, or "" before any chapter was opened.
        // CourseLoadListener passes it as the chapter to loadSections.
        return prefs.getString(KEY_CHAPTER_ID, "");
    }

    // ---- scores ----

    public void saveScore(String uid, String subjectId, String score) {
        // Example: uid "u1", subject "s2" and score "85" store the key "score_u1_s2" with the
        // value "85".
        putString("score_" + uid + "_" + subjectId, score);
    }

    public String getPercent(String uid, String subjectId) {
        // The default is the string "0", so a subject that was never scored shows 0 rather than a
        // blank. The value is returned as stored, without parsing.
        return prefs.getString("score_" + uid + "_" + subjectId, "0");
    }

    public String getReportNumber(String uid, String subjectId) {
        return getPercent(uid, subjectId);
    }

    public void saveTotalScore(String majorId, String uid, String totalScore) {
        // The key puts majorId before uid, the reverse of the score_ keys: major "m1" and user
        // "u1" give totalScore_m1_u1.
        putString("totalScore_" + majorId + "_" + uid, totalScore);
    }

    public String getTotalScore(String majorId, String uid) {
        return prefs.getString("totalScore_" + majorId + "_" + uid, "0");
    }

    // ---- last practised point ----

    public void saveLastPoint(String courseId, String subjectId, String name) {
        // These three keys share the courseId_subjectId suffix, so one pair of ids recovers the
        // name, the entry source and the target together. For example, "c1" and "s2" give
        // lastName_c1_s2.
        putString("lastName_" + courseId + "_" + subjectId, name);
    }

    public String getLastName(String courseId, String subjectId) {
        return prefs.getString("lastName_" + courseId + "_" + subjectId, "");
    }

    public void saveEntryInfo(String courseId, String subjectId, String fromWhere) {
        putString("lastFromWhere_" + courseId + "_" + subjectId, fromWhere);
    }

    public String getLastFromWhere(String courseId, String subjectId) {
        return prefs.getString("lastFromWhere_" + courseId + "_" + subjectId, "");
    }

    public void saveLocation(String courseId, String subjectId, String targetId) {
        putString("lastTargetId_" + courseId + "_" + subjectId, targetId);
    }

    public String getLastTargetId(String courseId, String subjectId) {
        return prefs.getString("lastTargetId_" + courseId + "_" + subjectId, "");
    }

    // ---- study time ----

    public String getStudyKey() {
        return getUid();
    }

    public void saveStudyStartTime(String key, long time) {
        // Start times and accumulated times use different prefixes, so saving a start never
        // overwrites the total for the same key.
        putLong("studyStartTime_" + key, time);
    }

    public long getStudyStartTime(String key) {
        return prefs.getLong("studyStartTime_" + key, 0L);
    }

    public long getStudyTime(String key) {
        return prefs.getLong("userTime_" + key, 0L);
    }

    public void saveStudyTime(String key, long time) {
        // Overwrites rather than adds; a caller that accumulates time must read getStudyTime first
        // and save the sum.
        putLong("userTime_" + key, time);
    }

    public long getUserTime(String userId) {
        return getStudyTime(userId);
    }

    public void setUserTime(String userId, long time) {
        saveStudyTime(userId, time);
    }

    // ---- app state and settings ----

    public int getVersionCode() {
        // Returns -1 until setVersionCode has been called.
        return prefs.getInt("versionCode", -1);
    }

    public void setVersionCode(int versionCode) {
        prefs.edit().putInt("versionCode", versionCode).commit();
    }

    public boolean isAutoSwitch() {
        return prefs.getBoolean("autoSwitch", false);
    }

    public void setAutoSwitch(boolean on) {
        putBoolean("autoSwitch", on);
    }

    public boolean isBrightSwitch() {
        return prefs.getBoolean("brightSwitch", false);
    }

    public void setBrightSwitch(boolean on) {
        putBoolean("brightSwitch", on);
    }

    public boolean isKeepScreenOn() {
        // Reads the same stored flag as isBrightSwitch, and is false by default.
        return isBrightSwitch();
    }

    public int getThemeMode() {
        return prefs.getInt("themeMode", 0);
    }

    /** 0 日间，1 夜间 */
    public void setThemeMode(int mode) {
        prefs.edit().putInt("themeMode", mode).commit();
    }

    public int getTextSize() {
        return prefs.getInt("textSize", 0);
    }

    public void setTextSize(int size) {
        prefs.edit().putInt("textSize", size).commit();
    }

    public void setShowMoreQuestionTips(boolean show) {
        putBoolean("showMoreQuestionTips", show);
    }

    public boolean isTipsShown() {
        // The stored flag defaults to true and is negated. Before any write this returns false;
        // after setShowMoreQuestionTips(false) it returns true.
        return !prefs.getBoolean("showMoreQuestionTips", true);
    }

    public boolean isErrorSyncEnabled() {
        // Defaults to true until the key is written.
        return prefs.getBoolean("errorSync", true);
    }

    public boolean isSaveErrorTipEnabled() {
        return prefs.getBoolean("saveErrorTip", true);
    }

    public String getPaperViewId() {
        return prefs.getString("paperViewId", "");
    }

    public void saveShareId(String shareId) {
        // saveShareId and getSavedShareId share the "shareId" key; an unset key reads as "".
        putString("shareId", shareId);
    }

    public String getSavedShareId() {
        return prefs.getString("shareId", "");
    }
}
