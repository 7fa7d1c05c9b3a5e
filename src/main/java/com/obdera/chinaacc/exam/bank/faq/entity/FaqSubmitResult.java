/*
 * Holds the values that come back from a question submission: faq, topic and board ids, a creation
 * time and answerHours. All five are strings with plain accessors and no parsing. Serializable
 * lets an instance be put into an Intent or Bundle.
 */
package com.obdera.chinaacc.exam.bank.faq.entity;

import java.io.Serializable;

/**
 * 提交提问后服务器返回的结果
 */
public class FaqSubmitResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String topicId;
    private String faqId;
    private String createTime;
    /**
     * Kept as text; any numeric use needs parsing by the reader.
     */
    private String answerHours;
    private String boardId;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getFaqId() {
        return faqId;
    }

    public void setFaqId(String faqId) {
        this.faqId = faqId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAnswerHours() {
        return answerHours;
    }

    public void setAnswerHours(String answerHours) {
        this.answerHours = answerHours;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }
}
