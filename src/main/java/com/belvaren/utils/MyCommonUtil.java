/*
 * isNetworkConnected is true only when an active network exists and reports itself connected.
 * getMyUUID reads a UUID from the private 'device' preferences; when none is stored, it creates a
 * random one and saves it, so later calls return the same value.
 */
package com.belvaren.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * 网络状态和设备标识
 */
public class MyCommonUtil {
	public static boolean isNetworkConnected(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 第一次调用时生成，之后不变
	 */
	public static String getMyUUID(Context c) {
		SharedPreferences sp = c.getSharedPreferences("device", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).apply();
		}
		return uuid;
	}
}
