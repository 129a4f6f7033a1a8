/*
 * A popup window with one text field and two buttons, used to collect a line of text and hand it
 * to an InputListener. The constructor inflates the layout, binds the field and click handler
 * through xUtils injection, and toggles the soft keyboard. Send passes non-empty text to the
 * listener, then clears the field and dismisses. Cancel clears and dismisses without calling the
 * listener.
 */
package com.belvaren.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.zhonglv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * description: 输入弹出框 <br/>
 */
public class InputPop extends PopupWindow {
	@ViewInject(R.id.zq_reply_et_content)
	private EditText zq_reply_et_content;

	private InputListener listener;

	/**
	 * (F) 输入弹出框
	 * 
	 * @param activity
	 * @param inputListener
	 */
	public InputPop(Activity activity, InputListener inputListener) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.input_pop_layout, null);
		setContentView(view);
		setWindowLayoutMode(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A touch outside the popup only dismisses it when a background drawable is set, so this
		// empty BitmapDrawable works together with setOutsideTouchable below.
		setBackgroundDrawable(new BitmapDrawable());
		// Binds the @ViewInject field and the @OnClick method to views in the inflated layout.
		// zq_reply_et_content is null until this runs, so it must come before the field is used.
		ViewUtils.inject(this, view);
		listener = inputListener;
		setOutsideTouchable(true);
		zq_reply_et_content.setFocusable(true);
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state rather than forcing it open, so a keyboard that
		// is already visible would be hidden.
		inputManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/**
	 * (F) 点击事件处理
	 * 
	 * @param v
	 */
	@OnClick({ R.id.zq_reply_tv_cancle, R.id.zq_reply_tv_send })
	private void onclick(View v) {
		switch (v.getId()) {
		case R.id.zq_reply_tv_cancle:
			zq_reply_et_content.setText("");
			this.dismiss();
			break;
		case R.id.zq_reply_tv_send:
			String replystr = zq_reply_et_content.getText().toString();
			// Empty text returns early, so the popup stays open and no callback fires.
			if (StringUtils.isEmpty(replystr)) {
				TUtils.toast("输入内容不能为空");
				return;
			}
			// With no listener, the text is still discarded and the popup still closes.
			if (listener != null) {
				listener.inputstr(replystr);
			}
			zq_reply_et_content.setText("");
			this.dismiss();
			break;

		}

	}

	/**
	 * description: 回调输入的内容接口 <br/>
	 */
	public interface InputListener {
		/**
		 * (F) 输入的内容
		 * 
		 * @param str
		 */
		public void inputstr(String str);
	}
}
