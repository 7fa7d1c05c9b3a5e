/*
 * Plain data holder filled from the home-page reply; it inherits code from BaseBean to signal
 * success.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

/**
 * 训练盒子首页：当前科目的做题统计（getBasicsMessage）。
 */
public class BoxBean extends BaseBean {
    public String courseID;
    public String courseName;
    /** 做题数、答对数、正确率（如 "80%"） */
    public int doneNum;
    public int rightNum;
    public String rightRate;
    /** 错题数、收藏数、做过的试卷数 */
    public int errorNum;
    public int favNum;
    public int paperNum;
    /** 预估分 */
    public String score;
}
