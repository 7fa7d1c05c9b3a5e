/*
 * One page of synced wrong or favorite questions, which HonorManager.saveQuestions stores row by
 * row. A null quesList makes that call store nothing.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

import java.util.List;

/**
 * getErrorOrFavQuesInfo 一页解密后的内容：错题或收藏的试题，及本页行号。
 */
public class ErrorQuesInfos {
    public List<ErrorQues> quesList;
    public int starRow;
    public int endRow;

    public static class ErrorQues {
        /**
         * questionID is the key saveQuestions uses to replace an earlier copy of the same
         * question.
         */
        public String questionID;
        public String courseID;
        public String chapterID;
        public String chapterName;
        public String pointID;
        public String pointName;
        public String userAnswer;
        public String createTime;
    }
}
