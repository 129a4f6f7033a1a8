/*
 * One row of a life list: subject, author and dateline, all plain strings with getters and setters
 * and no validation.
 */
package com.belvaren.modle;

/**
 * 生活列表项
 */
public class LifeItemListEntity {
	private String subject;
	private String author;
	private String dateline;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
