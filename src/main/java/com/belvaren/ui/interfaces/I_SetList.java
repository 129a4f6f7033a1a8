/*
 * Callback through which a lookup hands back its typed result list.
 */
package com.belvaren.ui.interfaces;

import java.util.List;

/**
 * 在主线程交回查到的列表（可为 null）
 */
public interface I_SetList<T> {
	void setList(List<T> list);
}
