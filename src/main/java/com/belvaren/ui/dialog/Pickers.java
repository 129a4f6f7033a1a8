/*
 * Immutable pair of the text a picker row shows and the id it stands for.
 */
package com.belvaren.ui.dialog;

/**
 * 选择器的一项：显示的文字和它的编号
 */
public class Pickers {
	private String showContent;
	private String showId;

	public Pickers(String showContent, String showId) {
		this.showContent = showContent;
		this.showId = showId;
	}

	public String getShowContent() {
		return showContent;
	}

	public String getShowId() {
		return showId;
	}
}
