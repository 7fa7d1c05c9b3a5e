/*
 * Represents one question as the loader builds it: id, type, content, options, right and user
 * answers, analysis, knowledge points, and its position in the loaded list. For a sub-question it
 * also holds a link to the parent question and the parent's sub count. The loader derives index,
 * order and number from the position in the final list, so they stay in step only while that list
 * is not reordered. The alias getters and setters read and write the same fields as their plain
 * counterparts, so a change through one is visible through the other.
 */
package com.obdera.chinaacc.exam.bank.exam.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一道试题。题目由题库加载，在做题页、答题卡、报告页之间以 Serializable 传递。
 * id 与 questionId、partKey 与 partId、options 与 subQuestions、userAnswer 与 storedAnswer
 * 是同一个值的两种叫法。
 */
public class Question implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /** "0" 为独立题，其余为某父题下的子题 */
    private String flag;
    private String typeId;
    /**
     * Set only on sub-questions, to the parent row the loader met earlier. The field is not
     * transient, so the parent is serialized together with the question whenever it is put in an
     * Intent.
     */
    private Question parent;
    /**
     * Parent id as given in the data. parse uses "0" when the key is missing.
     */
    private String parentId;
    /** 选项；没有选项的题（父题干、主观题）为空表 */
    private List<Option> options = new ArrayList<Option>();
    /** 题型名，如 "单选题" */
    private String typeName;
    private String rightAnswer;
    private String userAnswer;
    /**
     * index and order are both set to the question's position in the loaded list. subIndex counts
     * from 0 among the children of one parent, and subCount is taken from the parent.
     */
    private int index;
    private int order;
    private int subIndex;
    private int subCount;
    private String title;
    /**
     * The 1-based position as text; for example, index 4 gives "5".
     */
    private String number;
    /**
     * Held as text. For papers, the loader replaces it with the part's per-question score when the
     * part gives one; otherwise it keeps the row's own score or "0".
     */
    private String score;
    /**
     * For papers this is the part id. For practice lists the loader stores the type id here
     * instead.
     */
    private String partId;
    private String timeLimit;
    private List<QuestionPoint> points = new ArrayList<QuestionPoint>();
    private String content;
    private Analysis analysis;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionId() {
        return id;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public Question getParent() {
        return parent;
    }

    public void setParent(Question parent) {
        this.parent = parent;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public List<Option> getSubQuestions() {
        return options;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getStoredAnswer() {
        return userAnswer;
    }

    public void setStoredAnswer(String storedAnswer) {
        this.userAnswer = storedAnswer;
    }

    /** 用户答案与正确答案完全一致 */
    public boolean isRight() {
        // Compares the strings exactly, with no trimming or reordering: right "AB" against user
        // "BA" is wrong. A null right answer is never right, even when the user answer is also
        // null.
        return rightAnswer != null && rightAnswer.equals(userAnswer);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getPartKey() {
        return partId;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public List<QuestionPoint> getPoints() {
        return points;
    }

    public void setPoints(List<QuestionPoint> points) {
        this.points = points;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Analysis getAnalysis() {
        return analysis;
    }

    public void setAnalysis(Analysis analysis) {
        this.analysis = analysis;
    }

    /** 试题解析 */
    public static class Analysis implements Serializable {
        private static final long serialVersionUID = 1L;

        private String content;

        public Analysis(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }

    /** 一个选项：选项值（A、B…；判断题为 Y、N）与选项内容 */
    public static class Option implements Serializable {
        private static final long serialVersionUID = 1L;

        private String value;
        private String content;

        public Option(String value, String content) {
            this.value = value;
            this.content = content;
        }

        public String getValue() {
            return value;
        }

        public String getContent() {
            return content;
        }
    }
}
