/*
 * One downloaded page of knowledge points, each linked to its chapter and course through chapterID
 * and courseID.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

import java.util.List;

/**
 * getPointToDown 一页解密后的内容；endRow 为下一页的起始行。
 */
public class DownPointBean {
    public List<Point> pointList;
    public int endRow;

    public static class Point {
        public String pointID;
        public String pointName;
        /**
         * pointLevel arrives as a string.
         */
        public String pointLevel;
        public String chapterID;
        public String courseID;
        public int sequence;
    }
}
