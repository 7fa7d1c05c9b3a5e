/*
 * Paper record passed between screens as a Serializable extra. HonorManager.savePapers writes its
 * fields as qz_paper columns, and BoxTaskHost returns one chosen at random.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

import java.io.Serializable;

/**
 * 一套试卷（历年真题/网校试卷），经 Intent 传给做题页，故可序列化。
 */
public class PaperInfo implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * subjectId groups papers: savePapers clears the old rows per subjectId and type before
     * inserting.
     */
    private String subjectId;
    private String paperId;
    private String paperName;
    private String year;
    /** 难度/考频 */
    private String difficultyLevel;
    /** 练习次数 */
    private String studyTimes;
    /** 考试限时（分钟） */
    private int limitMinuteTime;
    /** 试卷总分 */
    private String allScore;
    /**
     * Held as int here and stored as INTEGER in qz_paper; it is 0 when never set.
     */
    private int centerID;

    /**
     * Plain accessors with no checks. Null strings pass through to ContentValues and are stored as
     * NULL columns.
     */
    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDifficultyLevel() {
        return difficultyLevel;
    }

    public void setDifficultyLevel(String difficultyLevel) {
        this.difficultyLevel = difficultyLevel;
    }

    public String getStudyTimes() {
        return studyTimes;
    }

    public void setStudyTimes(String studyTimes) {
        this.studyTimes = studyTimes;
    }

    /**
     * 0 when never set, since the field is a primitive int.
     */
    public int getLimitMinuteTime() {
        return limitMinuteTime;
    }

    public void setLimitMinuteTime(int limitMinuteTime) {
        this.limitMinuteTime = limitMinuteTime;
    }

    public String getAllScore() {
        return allScore;
    }

    public void setAllScore(String allScore) {
        this.allScore = allScore;
    }

    public int getCenterID() {
        return centerID;
    }

    public void setCenterID(int centerID) {
        this.centerID = centerID;
    }
}
