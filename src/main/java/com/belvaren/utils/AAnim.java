/*
 * Replaces the next activity transition with the platform fade in and fade out.
 */
package com.belvaren.utils;

import android.app.Activity;

/**
 * 界面切换动画
 */
public class AAnim {
	public static void ActivityStartAnimation(Activity a) {
		a.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
