/*
 * Shows an about screen with a fixed title, the app's version name and a WebView page whose URL
 * carries that version. The xUtils fields are bound right after setContentView, and tapping the
 * back view finishes the activity.
 */
package com.belvaren.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvaren.zhonglv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AboutUsActivity extends MBaseActivity {


    @ViewInject(R.id.title_layout_my)
    private TextView stitle_tv_content;

    @ViewInject(R.id.vision_tx)
    private TextView vision_tx;

    @ViewInject(R.id.webview_about_us)
    private WebView webview_about_us;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus_layout);
        // Must follow setContentView so the annotated fields resolve to views in this layout.
        ViewUtils.inject(this);
        stitle_tv_content.setText("关于我们");
        vision_tx.setText(getVersion());
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        WebSettings setting = webview_about_us.getSettings();
        setting.setJavaScriptEnabled(true); //设置为支持js
        setting.setDomStorageEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setAppCacheEnabled(true);
        setting.setSupportZoom(true);
        // If getVersion returns null, string concatenation puts the text "null" into the query.
        String url = "http://about.example/aboutus.html?version=" + getVersion();
        LogUtils.e(url);
        webview_about_us.loadUrl(url); //设置主页url
        LogUtils.e(getVersion());
    }

    @OnClick(R.id.title_layout_my_back)
    private void goback(View v) {
        finish();
    }

    // 获取应用程序的版本号
    public String getVersion() {
        // Stays null when the lookup throws, so callers receive null.
        String name = null;
        try {
            // 上下文的方式获得包管理器
            PackageManager manager = getPackageManager();
            // 用包管理器获得包信息
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            name = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }


}
