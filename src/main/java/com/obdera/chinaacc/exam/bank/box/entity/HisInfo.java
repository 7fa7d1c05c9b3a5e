/*
 * One history entry; HonorManager.readHistory fills it from local rows, mapping paperId to
 * paperViewID.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

/**
 * 一条答卷历史。
 */
public class HisInfo {
    public String paperScoreID;
    public String paperViewID;
    public String paperViewName;
    /** 试卷总分 */
    public String paperScore;
    public String createTime;
    /** 本次得分 */
    public String lastScore;
}
