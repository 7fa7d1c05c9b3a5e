/*
 * One downloaded page of papers, each keeping its parts exactly as received.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * getPaperToDown 一页解密后的内容；endRow 为下一页的起始行。
 */
public class DownPaperBean {
    public List<Paper> paperList;
    public int endRow;

    public static class Paper {
        /**
         * Every field here is a string as sent, including totals, time limit and centerID.
         * PaperInfo holds the limit and centerID as int, so they need converting on the way.
         */
        public String paperViewID;
        public String paperViewName;
        public String totalScore;
        public String contestTimeLimit;
        public String centerID;
        public String paperYear;
        public String paperDifficult;
        public String practiceNum;
        public String courseID;
        /** "1" 真题（zPaperflag），"2" 模拟题（mPaperflag） */
        public String flag;
        /** 试卷各大题及其题号，原样保存 */
        public JsonArray parts;
    }
}
