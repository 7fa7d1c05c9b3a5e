/*
 * Describes a question tied to one exam item, located by category, major, board, chapter, page,
 * question and node numbers. FaqAskActivity receives it ready-made through EXTRA_TOPIC and writes
 * only title and content before passing it to FaqSubmitter. Every other field therefore has to be
 * set by whoever starts that activity.
 */
package com.obdera.chinaacc.exam.bank.faq.entity;

import java.io.Serializable;

/**
 * 题干提问：针对某道题的提问
 */
public class TopicQuestion implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Neither this nor the other location fields is written anywhere in the ask flow; they reach
     * FaqSubmitter exactly as the sender set them.
     */
    private String categoryId;
    private String majorId;
    private String boardId;
    /**
     * Overwritten with the trimmed form title on each submit, so any value set by the sender is
     * discarded.
     */
    private String title;
    /**
     * Overwritten with the trimmed text plus the appended img tags.
     */
    private String content;
    private String topicId;
    private String chapterNum;
    private String pageNum;
    private String questionNum;
    /**
     * A string flag whose values are set by the sender; nothing here interprets it.
     */
    private String isVoice;
    private String nodeNum;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getMajorId() {
        return majorId;
    }

    public void setMajorId(String majorId) {
        this.majorId = majorId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(String chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }

    public String getIsVoice() {
        return isVoice;
    }

    public void setIsVoice(String isVoice) {
        this.isVoice = isVoice;
    }

    public String getNodeNum() {
        return nodeNum;
    }

    public void setNodeNum(String nodeNum) {
        this.nodeNum = nodeNum;
    }
}
