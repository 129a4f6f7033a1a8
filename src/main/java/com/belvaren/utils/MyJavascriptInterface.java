/*
 * openImage is callable from page JavaScript and opens the URL with an ACTION_VIEW intent for any
 * app that handles it. A non-Activity context gets FLAG_ACTIVITY_NEW_TASK, which Android requires
 * when starting an activity outside an activity.
 */
package com.belvaren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.belvaren.modle.NewsDetailBean;

/**
 * 网页中点击图片时调用（imagelistner.openImage(url)），打开该图片
 */
public class MyJavascriptInterface {
	private Context context;

	public MyJavascriptInterface(Context context, NewsDetailBean ndb) {
		this.context = context;
	}

	@JavascriptInterface
	public void openImage(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
