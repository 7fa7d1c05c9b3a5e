/*
 * Groups wrong answers under one knowledge point for the report's review list. getCount is the
 * size of the questions list, so adding lines through getQuestions raises the count directly.
 */
package com.obdera.chinaacc.exam.bank.exam.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 试卷报告的错题回顾里的一组：一个知识点，错了几题，各是哪几题（"第3题 …" 这样的一行）。
 */
public class FaultCount implements Serializable {
    private static final long serialVersionUID = 1L;

    private String pointId;
    private String name;
    private List<String> questions = new ArrayList<String>();

    public FaultCount(String pointId, String name) {
        this.pointId = pointId;
        this.name = name;
    }

    public String getPointId() {
        return pointId;
    }

    public String getName() {
        return name;
    }

    public List<String> getQuestions() {
        return questions;
    }

    public int getCount() {
        return questions.size();
    }
}
