/*
 * A bottom-menu entry whose name is set once in the constructor and has no setter.
 */
package com.belvaren.modle;

/**
 * 底部菜单项（App.menuList），名称即 Fragment 的 tag
 */
public class MenuBean {
	private String name;

	public MenuBean(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
