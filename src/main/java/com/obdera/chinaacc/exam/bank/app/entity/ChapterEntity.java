/*
 * Holds either one chapter or one chapter point, and ChapterCache fills it when reading rows back.
 * The subject id has no field of its own: getSubjectId and setSubjectId read and write courseId,
 * so both accessor pairs always see one value.
 */
package com.obdera.chinaacc.exam.bank.app.entity;

import java.io.Serializable;

/**
 * 章节。getChapterList 接口的 chapter[]{chapterID, chapterName, pointCount}，courseID 是章节所属学科的 id；
 * 同一类也承载 chapterPoint[]{chapteID, pointID, pointName}（章节下的知识点）。
 */
public class ChapterEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String chapterId;

	private String chapterName;

	/**
	 * Kept as text and never parsed here; ChapterCache stores it in a TEXT column.
	 */
	private String pointCount;

	/** The server's courseID of the chapter, which is the subject id. */
	private String courseId;

	/**
	 * Used by chapter-point rows; ChapterCache.addChapterPoints reads it together with
	 * getPointName.
	 */
	private String pointId;

	private String pointName;

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getPointCount() {
		return pointCount;
	}

	public void setPointCount(String pointCount) {
		this.pointCount = pointCount;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	/** The subject a chapter belongs to: the courseID the chapter list came with. */
	public String getSubjectId() {
		return courseId;
	}

	/**
	 * Writes courseId, so a later getCourseId returns this same value.
	 */
	public void setSubjectId(String subjectId) {
		this.courseId = subjectId;
	}

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}
}
