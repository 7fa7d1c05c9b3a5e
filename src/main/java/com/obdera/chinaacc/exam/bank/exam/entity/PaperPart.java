/*
 * Describes one part of a paper: its id, display name, question type name and a one-line summary.
 * getId and getName return the same fields as getPartId and getPartName, so readers can use
 * either.
 */
package com.obdera.chinaacc.exam.bank.exam.entity;

import java.io.Serializable;

/**
 * 试卷的一个大题（部分）。getId/getPartId、getName/getPartName 读的是同一个值。
 */
public class PaperPart implements Serializable {
    private static final long serialVersionUID = 1L;

    private String partId;
    private String partName;
    private String quesViewType;
    /**
     * The loader builds this from the part name, the question count and the score per question. No
     * setter here ever recomputes it.
     */
    private String quesTypeDesc;

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getId() {
        return partId;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getName() {
        return partName;
    }

    public String getQuesViewType() {
        return quesViewType;
    }

    public void setQuesViewType(String quesViewType) {
        this.quesViewType = quesViewType;
    }

    public String getQuesTypeDesc() {
        return quesTypeDesc;
    }

    public void setQuesTypeDesc(String quesTypeDesc) {
        this.quesTypeDesc = quesTypeDesc;
    }
}
