package com.belvaren.ui.interfaces;

/**
 * 切换底部菜单对应的 Fragment，id 为 App.menuList 的键
 */
public interface I_ChangeFm {
	void changeFm(int id);
}
