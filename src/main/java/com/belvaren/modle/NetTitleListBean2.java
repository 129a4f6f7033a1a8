/*
 * The same row as NetTitleListBean, but with a dateline in place of the reply count and an added
 * status string. Neither field is parsed or checked here.
 */
package com.belvaren.modle;

/**
 * 网络发言（带状态）
 */
public class NetTitleListBean2 {
	private String subject;
	private String author;
	private String dateline;
	private String status;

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
