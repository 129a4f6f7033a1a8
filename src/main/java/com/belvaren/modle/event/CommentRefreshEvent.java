/*
 * Event carrying a single refresh flag, which stays false unless setRefresh(true) is called.
 */
package com.belvaren.modle.event;

/**
 * 评论已发表，刷新评论列表
 */
public class CommentRefreshEvent {
	private boolean refresh;

	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
}
