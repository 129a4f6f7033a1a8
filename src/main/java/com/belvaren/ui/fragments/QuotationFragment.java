/*
 * Shows one tab made of a title bar and a web page. onCreateView inflates the shared about-us
 * layout and fills the annotated fields through ViewUtils.inject. It then hides the back button,
 * sets the title and loads the URL with JavaScript enabled. The public constructor supplies the
 * paper's title and page, while the package-private one lets a subclass pass its own pair before
 * the view is built.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belvaren.zhonglv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 数字报: the title and the paper's web page. RecruitFragment shows its own page the same way.
 */
public class QuotationFragment extends BaseFragment {

    @ViewInject(R.id.title_layout_my)
    private TextView title_layout_my;
    @ViewInject(R.id.title_layout_my_back)
    private TextView title_layout_my_back;
    @ViewInject(R.id.webview_about_us)
    private WebView webview_about_us;

    private String title;
    private String url;

    public QuotationFragment() {
        this("数字报", "http://news.example/paper.html");
    }

    QuotationFragment(String title, String url) {
        this.title = title;
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aboutus_layout, container, false);
        ViewUtils.inject(this, view);
        // A tab has nowhere to go back to.
        title_layout_my_back.setVisibility(View.GONE);
        title_layout_my.setText(title);
        webview_about_us.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser app.
        webview_about_us.setWebViewClient(new WebViewClient());
        webview_about_us.loadUrl(url);
        return view;
    }
}
