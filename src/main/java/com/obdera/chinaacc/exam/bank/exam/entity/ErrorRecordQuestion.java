/*
 * Plain Serializable holder that ErrorRecordDao fills from and writes to the error record table.
 */
package com.obdera.chinaacc.exam.bank.exam.entity;

import java.io.Serializable;

/**
 * 一道题的一次出错记录：题号、当时的答案、时间
 */
public class ErrorRecordQuestion implements Serializable {
    private static final long serialVersionUID = 1L;

    private String questionId;
    private String userAnswer;
    private String createTime;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
