/*
 * Toasts through the application context, so callers need no activity.
 */
package com.belvaren.utils;

import android.widget.Toast;

import com.belvaren.ui.App;

/**
 * 短提示；服务器的 msg 可能为 null
 */
public class TUtils {
	public static void toast(String msg) {
		Toast.makeText(App.getInstance(), msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
	}
}
