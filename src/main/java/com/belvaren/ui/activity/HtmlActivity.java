/*
 * Opens a news item passed as the serialized "newbean" extra. It shows the item's title and loads
 * newsurl, or json_url when newsurl is empty.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvaren.modle.NewsBean;
import com.belvaren.utils.StringUtils;
import com.belvaren.zhonglv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * A plain page: the title of the "newbean" item and its page (newsurl, else json_url).
 */
public class HtmlActivity extends MBaseActivity {

    @ViewInject(R.id.title_layout_my)
    private TextView title_layout_my;
    @ViewInject(R.id.webview_about_us)
    private WebView webview_about_us;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus_layout);
        ViewUtils.inject(this);
        // Without this extra the screen stays blank: no title is set and no page is loaded.
        NewsBean nb = (NewsBean) getIntent().getSerializableExtra("newbean");
        if (nb != null) {
            title_layout_my.setText(nb.getTitle());
            // For example, newsurl "" with json_url "x" loads "x". When both are set, newsurl
            // wins.
            webview_about_us.loadUrl(StringUtils.isEmpty(nb.getNewsurl()) ? nb.getJson_url() : nb.getNewsurl());
        }
    }

    /**
     * The back button in the title bar only closes this screen.
     */
    @OnClick(R.id.title_layout_my_back)
    private void goback(View v) {
        finish();
    }
}
