/*
 * One hot search keyword, held as text in content.
 */
package com.belvaren.modle;

/**
 * 热搜词
 */
public class HotSearchBean {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
