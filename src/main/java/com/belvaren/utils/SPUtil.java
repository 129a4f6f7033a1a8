/*
 * A singleton over the application's 'config' preferences, holding text size (default 19), night
 * mode, three binding flags and the user. The user is parsed from its stored JSON once, in the
 * constructor, and stays null if the JSON is missing or cannot be parsed. getInstance builds a new
 * instance, rereading everything, whenever App.getInstance() is not the object the current one was
 * built from.
 */
package com.belvaren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.belvaren.modle.UserBean;
import com.belvaren.ui.App;

/**
 * 本地设置和登录用户（App 的 SharedPreferences）。getUser() 总是交回同一个用户对象，
 * 对它的修改（如 setQq）在进程内保留；setUser 把用户存为 JSON。
 */
public class SPUtil {
	private static SPUtil instance;
	private App app;
	private SharedPreferences sp;
	private UserBean user;

	private SPUtil(App app) {
		this.app = app;
		sp = app.getSharedPreferences("config", Context.MODE_PRIVATE);
		user = FjsonUtil.parseObject(sp.getString("user", null), UserBean.class);
	}

	public static synchronized SPUtil getInstance() {
		if (instance == null || instance.app != App.getInstance()) {
			instance = new SPUtil(App.getInstance());
		}
		return instance;
	}

	/**
	 * 未登录时为 null
	 */
	public UserBean getUser() {
		return user;
	}

	/**
	 * null 即退出登录
	 */
	public void setUser(UserBean user) {
		this.user = user;
		// Writing null for the key removes it, which is how logout clears the stored user; apply
		// saves in the background.
		sp.edit().putString("user", user == null ? null : JSON.toJSONString(user)).apply();
	}

	public int getTextSize() {
		return sp.getInt("textSize", 19);
	}

	public void setTextSize(int size) {
		sp.edit().putInt("textSize", size).apply();
	}

	public boolean getIsNight() {
		return sp.getBoolean("isNight", false);
	}

	public void setIsNight(boolean night) {
		sp.edit().putBoolean("isNight", night).apply();
	}

	/**
	 * 只改变该界面的亮度
	 */
	public void changeAppBrightness(Activity a, boolean night) {
		WindowManager.LayoutParams lp = a.getWindow().getAttributes();
		// 0.1 dims the window, while BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system
		// setting.
		lp.screenBrightness = night ? 0.1f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		a.getWindow().setAttributes(lp);
	}

	public void setQQData(boolean bind) {
		sp.edit().putBoolean("qq", bind).apply();
	}

	public void setSinaData(boolean bind) {
		sp.edit().putBoolean("sina", bind).apply();
	}

	public void setWechatData(boolean bind) {
		sp.edit().putBoolean("wechat", bind).apply();
	}
}
