/*
 * Plain holder for the detail of one life entry: an image address, author, subject, dbdateline and
 * message body. Each is a String set and read through its accessors, with no checks or conversion.
 */
package com.belvaren.modle;

/**
 * 生活详细内容
 */
public class LifeItemContentEntity {
	private String img_url;
	private String author;
	private String subject;
	/**
	 * Kept as the text received; nothing here parses it into a date.
	 */
	private String dbdateline;
	private String message;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDbdateline() {
		return dbdateline;
	}

	public void setDbdateline(String dbdateline) {
		this.dbdateline = dbdateline;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
