/*
 * Event carrying the chosen font size as an int. The no-argument constructor leaves the size at 0.
 */
package com.belvaren.modle.event;

/**
 * 字号修改（16 小, 19 中, 22 大）
 */
public class FontSizeEvent {
	private int fontSize;

	public FontSizeEvent() {
	}

	public FontSizeEvent(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
}
