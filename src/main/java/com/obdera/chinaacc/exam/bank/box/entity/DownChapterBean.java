/*
 * One downloaded page of chapters; the caller asks for the next page starting at endRow.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

import java.util.List;

/**
 * getChapterToDown 一页解密后的内容；endRow 为下一页的起始行。
 */
public class DownChapterBean {
    public List<Chapter> chapterList;
    public int endRow;

    public static class Chapter {
        public String chapterID;
        public String chapterName;
        public String courseID;
        public int pointCount;
        public int sequence;
    }
}
