/*
 * A chapter with its points and question count, filled from JSON or built by
 * HonorManager.queryChapters.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题/收藏所在的章节及其知识点。
 */
public class ChapterInfo {
    public String chapterID;
    public String chapterName;
    /** 该章下的错题/收藏题数 */
    @SerializedName("quesCount")
    public int totalCounts;
    /**
     * Starts as an empty list, not null, so queryChapters can append points directly.
     */
    public List<PointerInfo> pointList = new ArrayList<PointerInfo>();
}
