/*
 * Holds a board question's title, content and chapter number. FaqAskActivity fills only title and
 * content, with uploaded image URLs already appended as img tags, and hands the object to
 * FaqSubmitter.
 */
package com.obdera.chinaacc.exam.bank.faq.entity;

import java.io.Serializable;

/**
 * 版块提问：标题、内容、章节号
 */
public class BoardQuestion implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String chapterNum;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(String chapterNum) {
        this.chapterNum = chapterNum;
    }
}
