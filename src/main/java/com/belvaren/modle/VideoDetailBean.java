/*
 * Holds a video's title and its page address in newsurl, with plain accessors and no checks.
 */
package com.belvaren.modle;

/**
 * 视频详情
 */
public class VideoDetailBean {
	private String title;
	private String newsurl;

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
}
