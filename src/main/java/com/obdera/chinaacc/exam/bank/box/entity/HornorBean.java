/*
 * One honor level; HonorManager picks levels by sectionBegin and reads both bounds as whole
 * numbers.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

/**
 * 一个荣誉等级：分数落在 [sectionBegin, sectionEnd] 时获得。
 */
public class HornorBean {
    public String honorID;
    public String honorName;
    /** 区间文字，如 "0———59" */
    public String section;
    public String honorUrl;
    public String honorInfo;
    public int sectionBegin;
    public int sectionEnd;
}
