/*
 * Serializable data holder for one knowledge point, the child rows of the chapter list. Every
 * field, including level and status, is a plain String with no validation, so any comparison or
 * parsing is left to callers.
 */
package com.obdera.chinaacc.exam.bank.app.entity;

import java.io.Serializable;

/**
 * A knowledge point, tied to its chapter and section by id. A child click saves pointName as the
 * last point but sends pointCode as the question target.
 */
public class PointBean implements Serializable {

	private static final long serialVersionUID = -3731974918685671005L;

	private String pointId;

	private String chapterId;

	private String sectionId;

	/**
	 * title and pointName are separate fields, and the click handling shown uses pointName, not
	 * title.
	 */
	private String title;

	private String level;

	private String status;

	private String pointName;

	/**
	 * This value, not pointId, becomes the pointId extra that startDoQuestion sends to the
	 * question screen.
	 */
	private String pointCode;

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getPointCode() {
		return pointCode;
	}

	public void setPointCode(String pointCode) {
		this.pointCode = pointCode;
	}
}
