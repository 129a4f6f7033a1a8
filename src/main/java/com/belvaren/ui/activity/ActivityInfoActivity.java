/*
 * Shows one activity's detail page in a WebView, addressed by the id extra and the current user's
 * uid. JavaScript, DOM storage, wide viewport, app cache and zoom are enabled before loading. The
 * back key steps through web history before leaving the screen.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belvaren.zhonglv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ActivityInfoActivity extends MBaseActivity {
    @ViewInject(R.id.webview_activity)
    private WebView webView_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        ViewUtils.inject(this);

        init();
    }

    private void init() {
        String id = getIntent().getStringExtra("id");
        WebSettings setting = webView_activity.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setAppCacheEnabled(true);
        setting.setSupportZoom(true);
        // The activity id from the intent and the uid from spu's user are appended as path
        // segments.
        webView_activity.loadUrl("http://portal.example/zl_jhxt/api.php?s=/Activity/info/id/" + id + "/uid/" + spu.getUser().getUid());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key navigates inside the web page history first
        if (keyCode == KeyEvent.KEYCODE_BACK && webView_activity.canGoBack()) {
            webView_activity.goBack();
            return true;
        }
        // When there is no web history to go back to, the key is handled normally, which closes
        // the screen.
        return super.onKeyDown(keyCode, event);
    }
}
