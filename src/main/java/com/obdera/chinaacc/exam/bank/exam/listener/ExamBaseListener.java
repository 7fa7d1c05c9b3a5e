package com.obdera.chinaacc.exam.bank.exam.listener;

/**
 * 能改字号的做题界面部件（题目页、题干）。
 */
public interface ExamBaseListener {
    /** 字号，像素 */
    void setTextSize(int textSize);
}
