/*
 * Runs once when the process starts and initialises shared setup before any screen uses it. It
 * stores itself as the static instance, fills the bottom menu table, and initialises the image
 * loader with defaults and the SMS SDK with keys from string resources. getInstance returns null
 * until onCreate has run.
 */
package com.belvaren.ui;

import android.app.Application;
import android.util.SparseArray;

import com.belvaren.modle.MenuBean;
import com.belvaren.zhonglv.R;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;

import cn.smssdk.SMSSDK;

/**
 * 应用：底部菜单、图片加载和短信验证的初始化
 */
public class App extends Application {
	/** MainActivity 已启动 */
	public static boolean isStartApp;
	/**
	 * Bottom menu entries, keyed by numeric ids. The table is filled in onCreate, so it is empty
	 * before then.
	 */
	public static SparseArray<MenuBean> menuList = new SparseArray<MenuBean>();
	private static App instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		menuList.put(10000, new MenuBean("新闻"));
		menuList.put(10024, new MenuBean("数字报"));
		menuList.put(10025, new MenuBean("招聘"));
		menuList.put(10023, new MenuBean("我的"));
		// Initialises the image loader here because activities and adapters later use
		// ImageLoader.getInstance() without setting it up themselves.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		SMSSDK.initSDK(this, getString(R.string.smsappkey), getString(R.string.smsappsecret));
	}

	public static App getInstance() {
		return instance;
	}

	public String getAllDiskCacheDir() {
		return getCacheDir().getAbsolutePath();
	}

	/**
	 * 创建文件夹及文件
	 */
	public static File getFile(String path) {
		// Creates any missing parent folders, then an empty file if none exists. A creation
		// failure is only logged and the File is still returned, so callers should check exists().
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
		} catch (IOException e) {
			LogUtils.e("getFile-->" + e.getMessage());
		}
		return file;
	}
}
