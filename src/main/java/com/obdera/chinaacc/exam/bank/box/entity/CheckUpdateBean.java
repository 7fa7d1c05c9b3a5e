/*
 * Reply of the update check, with one nested part per content kind: chapters, points, questions
 * and two kinds of paper. Each part carries a count, a server flag and a local download status.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

/**
 * testingIsUpdate 的返回：科目各部分的数量和标志（flag 为 "1" 时该部分要重新下载）。
 * status 由本地缓存填入（BoxCacheManager.getUpdateBean）。
 */
public class CheckUpdateBean extends BaseBean {
    public String updateTime;
    public Chapter chapter;
    public Point point;
    public Question question;
    public ZPaper zPaper;
    public MPaper mPaper;

    /**
     * The five parts share one shape but are separate classes, so code must handle each one by
     * name.
     */
    public static class Chapter {
        public int chapterNum;
        public String chapterflag;
        public DownloadStatus status;
    }

    public static class Point {
        public int pointNum;
        public String pointflag;
        public DownloadStatus status;
    }

    public static class Question {
        public int questionNum;
        public String quesflag;
        public DownloadStatus status;
    }

    public static class ZPaper {
        /**
         * Count of the "1" papers; mPaperNum counts the "2" papers.
         */
        public int zPaperNum;
        public String zPaperflag;
        public DownloadStatus status;
    }

    public static class MPaper {
        public int mPaperNum;
        public String mPaperflag;
        public DownloadStatus status;
    }
}
