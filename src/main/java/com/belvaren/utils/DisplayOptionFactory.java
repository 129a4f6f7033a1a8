/*
 * Each option shows the default image while loading, for an empty URI and on failure, and caches
 * in memory and on disk. retRound adds a rounded-corner displayer of radius 10 and Circllogo a
 * circular one. Small and Long keep these base settings unchanged.
 */
package com.belvaren.utils;

import com.belvaren.zhonglv.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片显示参数：Small 小图, retRound 圆角, Circllogo 圆形头像, Long 横幅
 */
public class DisplayOptionFactory {
	public enum OptionTp {
		Small, retRound, Circllogo, Long
	}

	public static DisplayImageOptions getOption(OptionTp tp) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img)
				.cacheInMemory(true).cacheOnDisk(true);
		if (tp == OptionTp.retRound) {
			builder.displayer(new RoundedBitmapDisplayer(10));
		} else if (tp == OptionTp.Circllogo) {
			builder.displayer(new CircleBitmapDisplayer());
		}
		return builder.build();
	}
}
