/*
 * Serializable holder for one section of a chapter, the element type of ChapterBean's sections
 * list, carrying an id, a display name and a separate code, all as plain strings with no defaults.
 */
package com.obdera.chinaacc.exam.bank.app.entity;

import java.io.Serializable;

public class SectionBean implements Serializable {

	private static final long serialVersionUID = -3731974918685671005L;

	private String sectionId;

	private String sectionName;

	private String sectionCode;

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getSectionCode() {
		return sectionCode;
	}

	public void setSectionCode(String sectionCode) {
		this.sectionCode = sectionCode;
	}
}
