/*
 * Wraps the two level tables of one getHonorInfoNew response. The setters store the given lists
 * directly, with no copy or sort, and either list stays null until it is set.
 */
package com.obdera.chinaacc.exam.bank.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * getHonorInfoNew 接口的结果：知识点等级表与试卷等级表。
 */
public class HonorInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ScoreLevel> pointList;

	private List<ScoreLevel> paperList;

	public List<ScoreLevel> getPointList() {
		return pointList;
	}

	public void setPointList(List<ScoreLevel> pointList) {
		this.pointList = pointList;
	}

	public List<ScoreLevel> getPaperList() {
		return paperList;
	}

	public void setPaperList(List<ScoreLevel> paperList) {
		this.paperList = paperList;
	}

	@Override
	public String toString() {
		// Prints both lists through their own toString, so each ScoreLevel shows its type, section
		// and range.
		return "HonorInfo{pointList=" + pointList + ", paperList=" + paperList + "}";
	}
}
