/*
 * The row view's tag holds a SparseArray from id to child view, created on first use, so each id
 * is looked up by findViewById once per row view.
 */
package com.belvaren.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的子 View 缓存，保存在该项的 tag 中
 */
public class ViewHolder {
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
