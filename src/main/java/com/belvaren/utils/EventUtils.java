// Stand-in: the analytics service is not rebuilt; each event is only logged.
package com.belvaren.utils;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;

/**
 * 统计事件
 */
public class EventUtils {
	public static void sendStart(Context c) {
		LogUtils.i("event-->start");
	}

	public static void sendReadAtical(Context c) {
		LogUtils.i("event-->readArticle");
	}
}
