/*
 * Serializable news item holding its id, title, content and release time, all as plain strings
 * with no parsing; any field that is not set stays null.
 */
package com.fennobex.model.main.newsReport.newsHome;

import java.io.Serializable;

public class NewsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Content is stored as given, with no length limit or escaping applied here.
	 */
	private String newContent;
	private String newId;
	private String newTitle;
	private String releaseTime;

	public String getNewContent() {
		return newContent;
	}

	public String getNewId() {
		return newId;
	}

	public String getNewTitle() {
		return newTitle;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setNewContent(String newContent) {
		this.newContent = newContent;
	}

	public void setNewId(String newId) {
		this.newId = newId;
	}

	public void setNewTitle(String newTitle) {
		this.newTitle = newTitle;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}
}
