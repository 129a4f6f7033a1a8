/*
 * One life section: a name and an icon reference, both kept as strings.
 */
package com.belvaren.modle;

/**
 * 生活栏目
 */
public class LifeItemEntity {
	private String icon;
	private String name;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
