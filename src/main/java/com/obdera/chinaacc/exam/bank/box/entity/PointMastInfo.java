/*
 * Carries one knowledge point's mastery result with every value kept as a string, so callers must
 * parse degree, master and the two counts themselves.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

import java.io.Serializable;

/**
 * 知识点掌握度。degree："-1" 未掌握，"0" 基本掌握，"1" 已掌握；master 为 "0.75" 形式的比例。
 */
public class PointMastInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String pointID;
    public String pointName;
    public String degree;
    public String pointLevel;
    public String master;
    public String pointQuesCount;
    public String pointRightcount;
}
