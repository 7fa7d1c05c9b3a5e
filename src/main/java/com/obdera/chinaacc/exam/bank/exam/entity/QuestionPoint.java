/*
 * Pairs a knowledge point id with its name. The loader fills one per entry of a question's points
 * array, and fault grouping reads only the first one.
 */
package com.obdera.chinaacc.exam.bank.exam.entity;

import java.io.Serializable;

/**
 * 试题关联的知识点
 */
public class QuestionPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    private String pointId;
    private String pointName;

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }
}
