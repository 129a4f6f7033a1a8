/*
 * Popup with three font size buttons. A tap sends one empty message to the handler given at
 * construction, then closes the popup.
 */
package com.belvaren.ui.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.belvaren.zhonglv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * description: 字体大小弹出框，选择后向 handler 发送 3000 大、3001 中、3002 小 <br/>
 */
public class FontsizePop extends PopupWindow {

	private Handler handler;

	public FontsizePop(View contentView, Handler handler) {
		// Passing true makes the popup focusable, so it takes touches and the Back key.
		super(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		this.handler = handler;
		// On older Android versions a background drawable is needed for taps outside the popup to
		// dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		// Binds the annotated click method to the three buttons inside contentView. It must run
		// after the handler is set, because a click uses the handler.
		ViewUtils.inject(this, contentView);
	}

	@OnClick({ R.id.fontsize_big, R.id.fontsize_middle, R.id.fontsize_small })
	private void onclick(View v) {
		switch (v.getId()) {
		case R.id.fontsize_big:
			handler.sendEmptyMessage(3000);
			break;
		case R.id.fontsize_middle:
			handler.sendEmptyMessage(3001);
			break;
		case R.id.fontsize_small:
			handler.sendEmptyMessage(3002);
			break;
		}
		// Dismisses after any of the three buttons is tapped.
		this.dismiss();
	}
}
