/*
 * Holds one cell of the answer card: which question it is, where it sits (index, order,
 * sub-position), its title, number, score and answer state. It is Serializable so it can travel
 * inside AnswerCardSection.
 */
package com.obdera.chinaacc.exam.bank.exam.entity;

import java.io.Serializable;

/**
 * 答题卡上的一格。state 为 0 未答、-1 父题（跳过）、3 答对、4 答错；
 * getStatus / getAnswerState 读的都是它，viewType 与 type 也是同一个值。
 */
public class AnswerCardItem implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances serialized under this layout readable after
     * compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private int viewType;
    private String questionId;
    private String typeId;
    private String parentId;
    private boolean skipped;
    private boolean subjective;
    /**
     * No range check: any int is stored and returned by all three getters. Code that tests for the
     * listed codes must handle other values.
     */
    private int state;
    private int questionIndex;
    private int order;
    private int subIndex;
    private int subCount;
    private String title;
    private String number;
    /**
     * Defaults to 0.0 until set.
     */
    private double score;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Writes the same field as setViewType, so whichever is called last wins.
     */
    public void setType(int type) {
        this.viewType = type;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public boolean isSubjective() {
        return subjective;
    }

    public void setSubjective(boolean subjective) {
        this.subjective = subjective;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return state;
    }

    public int getAnswerState() {
        return state;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
    }

    public int getSubCount() {
        return subCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
