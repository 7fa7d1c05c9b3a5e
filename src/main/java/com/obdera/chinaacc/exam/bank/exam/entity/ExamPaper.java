/*
 * Carries the fields of one score record that ExamDataManager writes into and reads out of the
 * record table. The four fields user (courseId), point id, paper id and exam time together form
 * the key that deletePaper and updatePaper match on, so they must stay unchanged between saving
 * and updating. An empty paper id makes updatePaper treat the record as a point record, and a null
 * state is stored as offline.
 */
package com.obdera.chinaacc.exam.bank.exam.entity;

import java.io.Serializable;

/**
 * 一次做题（知识点练习或试卷）的成绩记录，本地保存后再交给服务器。
 * courseId 存的是 PageExtra.getCourseId()，即当前用户的 id（其它请求都把它作为 userID 发送），
 * 所以 getUserId() 读的就是它。
 */
public class ExamPaper implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both getUserId and getCourseId return this field; setting it is the only way to set the user
     * stored on the record.
     */
    private String courseId;
    private String subjectId;
    private String pointId;
    /**
     * Left null or empty for point practice, which updatePaper then stores with type point.
     */
    private String paperId;
    /**
     * Part of the record key and the sort order of getPaperHistory, so it should not change after
     * the record is first saved.
     */
    private String examTime;
    private String examType;
    private String spendTime;
    private String offlineFlag;
    private String questionId;
    private String paperName;
    private String paperViewId;
    private String paperScoreId;
    private String createTime;
    /**
     * Null is stored as offline by ExamDataManager.recordValues.
     */
    private String state;

    public String getUserId() {
        return courseId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getExamTime() {
        return examTime;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public String getSpendTime() {
        return spendTime;
    }

    public void setSpendTime(String spendTime) {
        this.spendTime = spendTime;
    }

    public String getOfflineFlag() {
        return offlineFlag;
    }

    public void setOfflineFlag(String offlineFlag) {
        this.offlineFlag = offlineFlag;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public String getPaperViewId() {
        return paperViewId;
    }

    public void setPaperViewId(String paperViewId) {
        this.paperViewId = paperViewId;
    }

    public String getPaperScoreId() {
        return paperScoreId;
    }

    public void setPaperScoreId(String paperScoreId) {
        this.paperScoreId = paperScoreId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
