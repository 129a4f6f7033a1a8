/*
 * Static fields keep the last activity and press time; a second call for that activity within 2000
 * ms finishes it, otherwise both are recorded again.
 */
package com.belvaren.utils;

import android.app.Activity;
import android.os.SystemClock;

/**
 * 再按一次退出：2 秒内在同一界面第二次按返回键才关闭
 */
public class ExitApplication {
	private static Activity lastActivity;
	private static long lastTime;

	public static void exit(Activity a) {
		long now = SystemClock.uptimeMillis();
		if (a == lastActivity && now - lastTime < 2000) {
			lastActivity = null;
			a.finish();
		} else {
			lastActivity = a;
			lastTime = now;
			TUtils.toast("再按一次退出程序");
		}
	}
}
