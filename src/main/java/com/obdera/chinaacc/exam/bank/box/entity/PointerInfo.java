/*
 * Describes one knowledge point in an error or favorite chapter; Gson fills pointNum from the JSON
 * key quesCount.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 错题/收藏章节下的知识点。
 */
public class PointerInfo {
    public String pointID;
    public String pointName;
    /** 该知识点下的错题/收藏题数 */
    @SerializedName("quesCount")
    public int pointNum;
    /** 章节练习中该知识点的掌握度（0~1） */
    public float master;
}
