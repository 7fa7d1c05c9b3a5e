/*
 * Learning-report reply: score and rank, mastery shares as percent strings, a daily score series,
 * total study time, and average time per question type.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

import java.util.List;

/**
 * 学习报告（getReprot）。百分比字段为 "35%" 形式的字符串，平均用时单位为秒。
 */
public class LearnReportInfo extends BaseBean {
    public String totalScore;
    public String scoreRank;
    public ScoreChange scoreChange;
    public String master;
    public String basicMastery;
    public String notMaster;
    public String notPractice;
    public List<UserScore> userscore;
    public String cumurightPer;
    /** 累计学习时长（秒） */
    public long learningTime;
    public double radiAvgSpendTime;
    public double multiAvgSpendTime;
    public double judgAvgSpendTime;

    public static class ScoreChange {
        public String lastScore;
        public String todayScore;
    }

    public static class UserScore {
        /** 日期 */
        public String data;
        /**
         * A Float object rather than float, so a missing score stays null instead of becoming 0.
         */
        public Float score;
    }
}
