/*
 * Shows the user agreement. It sets the title bar text and loads a fixed web page into the shared
 * about-us layout.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvaren.zhonglv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 用户协议
 */
public class AgreementActivity extends MBaseActivity {

	@ViewInject(R.id.title_layout_my)
	private TextView stitle_tv_content;

	@ViewInject(R.id.webview_about_us)
	private WebView webview_about_us;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_layout);
		// Injection must come after setContentView so that the annotated views can be found.
		// Before that call, both fields are null.
		ViewUtils.inject(this);
		stitle_tv_content.setText("用户协议");
		webview_about_us.loadUrl("http://about.example/agreement.html");
	}

	/**
	 * The back button in the title bar only closes this screen.
	 */
	@OnClick(R.id.title_layout_my_back)
	private void goback(View v) {
		finish();
	}
}
