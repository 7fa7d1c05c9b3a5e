/*
 * Serializable holder for one chapter of the table of contents: its title, its id and the
 * SectionBean entries under it.
 */
package com.obdera.chinaacc.exam.bank.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 实体类，章节目录
 */
public class ChapterBean implements Serializable {

	private static final long serialVersionUID = 2137650638302151875L;
	private String title;

	private String chapterId;

	/**
	 * Stays null until setSections is called, so callers of getSections must handle null rather
	 * than expect an empty list.
	 */
	private List<SectionBean> sections = null;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public List<SectionBean> getSections() {
		return sections;
	}

	public void setSections(List<SectionBean> sections) {
		this.sections = sections;
	}
}
