/*
 * Plain holder with no logic. The alias getters at the end read the same two id fields and one
 * name field as the named getters. Setting majorId therefore changes getId and getParentId too,
 * and setting courseId changes getCode and getSubjectId.
 */
package com.obdera.chinaacc.exam.bank.app.entity;

import java.io.Serializable;

/**
 * 考试类别（major）及其学科（course/subject）。getMajorAndSubject 接口的每一行
 * majorAndSubjectList[]{majorID, majorName, courseID, courseName} 是一个“类别-学科”对；
 * 只表示类别时 courseId/courseName 为空。
 * <p>
 * getId/getParentId 是类别 id，getName 是类别名，getCode/getSubjectId 是学科 id。
 */
public class MajorEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String majorId;

	private String majorName;

	private String courseId;

	private String courseName;

	/**
	 * The explicit no-argument constructor lets reflection-based readers such as Gson create an
	 * empty instance and then fill its fields.
	 */
	public MajorEntity() {
	}

	public String getMajorId() {
		return majorId;
	}

	public void setMajorId(String majorId) {
		this.majorId = majorId;
	}

	public String getMajorName() {
		return majorName;
	}

	public void setMajorName(String majorName) {
		this.majorName = majorName;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getId() {
		return majorId;
	}

	public String getName() {
		return majorName;
	}

	public String getParentId() {
		return majorId;
	}

	public String getCode() {
		return courseId;
	}

	public String getSubjectId() {
		return courseId;
	}
}
