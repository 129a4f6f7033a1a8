/*
 * One live broadcast item: its title, creation time and cover image reference, each a String that
 * its accessors pass through unchanged.
 */
package com.belvaren.modle;

/**
 * 直播
 */
public class LiveBean {
	private String title;
	private String create_time;
	private String cover;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
}
