/*
 * A page of questions kept as raw JSON objects, so this class fixes no question fields.
 */
package com.obdera.chinaacc.exam.bank.box.entity;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * getQuestionToDown 一页解密后的内容。每道题原样保留（题干、选项、答案、解析等），
 * 按 questionID 存入本地题库；endRow 为下一页的起始行。
 */
public class DownQuestionBean {
    public List<JsonObject> questionList;
    public int endRow;
}
