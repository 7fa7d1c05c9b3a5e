/*
 * Carries one question together with its answer, times and ids, and doubles as the query for list
 * requests. Every value is a String, ids and index bounds included, and nothing here parses or
 * validates it. The class is Serializable, so lists of it can travel in a Bundle, as
 * FaqLoadCallbackImpl reads them. Each query-side alias setter writes the same field as a normal
 * setter, so the two names share state.
 */
package com.obdera.chinaacc.exam.bank.faq.entity;

import java.io.Serializable;

/**
 * 一条问答；也用作列表请求的查询条件。
 * 查询时 setStart/setEnd 写的是请求读的 startIndex/endIndex，setFilterId 写的是 faqId，
 * setKeys（本地未回答问题的 id 串）写的是 noAnswerFaqIds。
 * 列表请求总是发送 boardID，查询条件不设版块时发送空串（全部版块）。
 */
public class FaqItem implements Serializable {
    /**
     * Fixed explicitly so the stream id stays the same when fields are added.
     */
    private static final long serialVersionUID = 1L;

    private String faqId;
    /**
     * This is the only field with a non-null default, so getBoardId returns "" rather than null
     * unless setBoardId(null) is called.
     */
    private String boardId = "";
    private String title;
    private String createTime;
    private String majorId;
    private String content;
    private String preContext;
    private String topicId;
    private String categoryId;
    private String answer;
    private String answerTime;
    private String essential;
    private String courseId;
    private String courseName;
    private String questionId;
    private String isAnswer;
    private String faqFlag;
    private String answererName;
    /**
     * Index bounds kept as strings; a non-numeric value is stored and passed on as is.
     */
    private String startIndex;
    private String endIndex;
    /**
     * One string rather than a list; this class imposes no separator or format on the ids.
     */
    private String noAnswerFaqIds;
    private String keyword;
    private String updateTime;
    private String userId;

    public String getFaqId() {
        return faqId;
    }

    public void setFaqId(String faqId) {
        this.faqId = faqId;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMajorId() {
        return majorId;
    }

    public void setMajorId(String majorId) {
        this.majorId = majorId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPreContext() {
        return preContext;
    }

    public void setPreContext(String preContext) {
        this.preContext = preContext;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    public String getEssential() {
        return essential;
    }

    public void setEssential(String essential) {
        this.essential = essential;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(String isAnswer) {
        this.isAnswer = isAnswer;
    }

    public String getFaqFlag() {
        return faqFlag;
    }

    public void setFaqFlag(String faqFlag) {
        this.faqFlag = faqFlag;
    }

    public String getAnswererName() {
        return answererName;
    }

    public void setAnswererName(String answererName) {
        this.answererName = answererName;
    }

    public String getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(String startIndex) {
        this.startIndex = startIndex;
    }

    public String getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(String endIndex) {
        this.endIndex = endIndex;
    }

    public String getNoAnswerFaqIds() {
        return noAnswerFaqIds;
    }

    public void setNoAnswerFaqIds(String noAnswerFaqIds) {
        this.noAnswerFaqIds = noAnswerFaqIds;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Writes startIndex just as setStartIndex does, so whichever of the two runs last wins.
     */
    public void setStart(String value) {
        this.startIndex = value;
    }

    public void setEnd(String value) {
        this.endIndex = value;
    }

    /**
     * Overwrites faqId. Reusing an item that already holds a real question id as a query object
     * replaces that id.
     */
    public void setFilterId(String value) {
        this.faqId = value;
    }

    /**
     * Writes the same field as setNoAnswerFaqIds, so the two setters overwrite each other.
     */
    public void setKeys(String value) {
        this.noAnswerFaqIds = value;
    }
}
