/*
 * Event carrying the saved channel list. NewsFragment receives it and rebuilds its channel strip
 * from the list inside.
 */
package com.belvaren.modle.event;

import com.belvaren.modle.NewsChannelBean;

import java.util.List;

/**
 * 频道排序已保存
 */
public class ChannelSortedList {
	private List<NewsChannelBean> saveTitleList;

	public List<NewsChannelBean> getSaveTitleList() {
		return saveTitleList;
	}

	public void setSaveTitleList(List<NewsChannelBean> saveTitleList) {
		this.saveTitleList = saveTitleList;
	}
}
