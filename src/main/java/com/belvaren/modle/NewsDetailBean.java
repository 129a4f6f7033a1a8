/*
 * Carries the detail of one news item as plain strings: its nid, title, the page address in
 * newsurl, and comflag. It has accessors only and does no checks, so any field that is not set
 * stays null.
 */
package com.belvaren.modle;

/**
 * 新闻详情
 */
public class NewsDetailBean {
	private String nid;
	private String title;
	private String newsurl;
	private String comflag;

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNewsurl() {
		return newsurl;
	}

	public void setNewsurl(String newsurl) {
		this.newsurl = newsurl;
	}

	public String getComflag() {
		return comflag;
	}

	public void setComflag(String comflag) {
		this.comflag = comflag;
	}
}
