/*
 * Describes one level range with its image and caption. getMinScore, getMaxScore and getTitle are
 * read-only second names for sectionBegin, sectionEnd and imageText, so a setter on one of those
 * fields changes both names. type sits beside the response fields and is read and written only
 * through its own getter and setter.
 */
package com.obdera.chinaacc.exam.bank.app.entity;

import java.io.Serializable;

/**
 * 成绩等级（荣誉）区间：getHonorInfoNew 接口的 honorPointList/honorPaperList 条目
 * {sectionBegin, sectionEnd, imageUrl, imageText, honorNewID, section}。
 * type "1" 为试卷得分等级，"2" 为知识点正确率等级。
 */
public class ScoreLevel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both bounds are plain ints. Nothing here compares a score against them, so whether a score
	 * equal to sectionEnd falls in this level is up to the caller.
	 */
	private int sectionBegin;

	private int sectionEnd;

	private String imageUrl;

	private String imageText;

	private String honorNewId;

	/**
	 * section is a String held separately from the numeric bounds, and toString prints it next to
	 * them.
	 */
	private String section;

	private String type;

	public int getSectionBegin() {
		return sectionBegin;
	}

	public void setSectionBegin(int sectionBegin) {
		this.sectionBegin = sectionBegin;
	}

	/** Lower bound of the level: sectionBegin. */
	public int getMinScore() {
		return sectionBegin;
	}

	public int getSectionEnd() {
		return sectionEnd;
	}

	public void setSectionEnd(int sectionEnd) {
		this.sectionEnd = sectionEnd;
	}

	/** Upper bound of the level: sectionEnd. */
	public int getMaxScore() {
		return sectionEnd;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageText() {
		return imageText;
	}

	public void setImageText(String imageText) {
		this.imageText = imageText;
	}

	/** The level's caption: imageText. */
	public String getTitle() {
		return imageText;
	}

	public String getHonorNewId() {
		return honorNewId;
	}

	public void setHonorNewId(String honorNewId) {
		this.honorNewId = honorNewId;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Example: type "2", section "A", bounds 60 and 80 and caption "X" print
		// ScoreLevel{type=2, section=A, 60-80, imageText=X}. imageUrl and honorNewId are left out.
		return "ScoreLevel{type=" + type + ", section=" + section + ", " + sectionBegin + "-"
				+ sectionEnd + ", imageText=" + imageText + "}";
	}
}
