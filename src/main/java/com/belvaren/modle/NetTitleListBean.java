/*
 * One online-posting row: subject, author and a reply count. The count is kept as a string, so
 * callers convert it themselves.
 */
package com.belvaren.modle;

/**
 * 网络发言
 */
public class NetTitleListBean {
	private String subject;
	private String author;
	private String replies;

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

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}
}
