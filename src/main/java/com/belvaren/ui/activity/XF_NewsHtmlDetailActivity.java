/*
 * Shows one news article in a WebView, with its comment list below it inside a pull-to-refresh
 * scroll view. onCreate reads the intent into nb, and setWebView then configures the WebView and
 * sends the detail, favourite, view-count and comment-count requests. The detail response fills
 * ndb, and setData builds and loads the page URL. When the page finishes loading, it reports its
 * height back through resize and triggers the first comment page. The fields page and isClear
 * carry paging state across getCommentList calls; CommentRefreshEvent resets them. Font changes
 * travel from the FontsizePop through handler, SPUtil and FontSizeEvent into setWebViewTextSize.
 */
package com.belvaren.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belvaren.adapter.CommentAdapter;
import com.belvaren.adapter.ListDataSetObserver;
import com.belvaren.custorm.ListViewInScrollView;
import com.belvaren.custorm.NewsSetDialog;
import com.belvaren.custorm.VideoEnabledWebChromeClient;
import com.belvaren.custorm.VideoEnabledWebView;
import com.belvaren.modle.CommentBean;
import com.belvaren.modle.CommentsCountBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsDetailBean;
import com.belvaren.modle.NewsItemBeanForCollection;
import com.belvaren.modle.event.CommentRefreshEvent;
import com.belvaren.modle.event.FontSizeEvent;
import com.belvaren.ui.App;
import com.belvaren.ui.dialog.FontsizePop;
import com.belvaren.ui.dialog.InputPop;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.Constant;
import com.belvaren.utils.EventUtils;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.MyJavascriptInterface;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.zhonglv.R;
import com.belvaren.zhonglv.wxapi.SharedUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class XF_NewsHtmlDetailActivity extends MBaseActivity {

    @ViewInject(R.id.news_detail_bak)
    private LinearLayout news_detail_bak;

    @ViewInject(R.id.xf_newshtmldetail_wv_detail)
    private VideoEnabledWebView xf_newshtmldetail_wv_detail;

    @ViewInject(R.id.et_pinglun_id)
    private EditText et_pinglun_id;

    @ViewInject(R.id.newdetail_comments)
    private RelativeLayout newdetail_comments;

    @ViewInject(R.id.newdetail_share)
    private RelativeLayout newdetail_share;

    @ViewInject(R.id.rl_newdetail_collection)
    private RelativeLayout rl_newdetail_collection;

    @ViewInject(R.id.comment_number_tx)
    private TextView comment_number_tx;

    @ViewInject(R.id.news_detail_ll_bottom1)
    private LinearLayout news_detail_ll_bottom1;

    @ViewInject(R.id.newdetail_comm_listview)
    private ListViewInScrollView newdetail_comm_listview;

    @ViewInject(R.id.news_detail_sv)
    private PullToRefreshScrollView news_detail_sv;

    @ViewInject(R.id.comments_news_ll)
    private LinearLayout comments_news_ll;

    @ViewInject(R.id.xf_newshtmldetail_videoLayout)
    private FrameLayout xf_newshtmldetail_videoLayout;

    @ViewInject(R.id.xf_newshtmldetail_nonVideoLayout)
    private LinearLayout xf_newshtmldetail_nonVideoLayout;

    @ViewInject(R.id.xf_newshtmldetail_iv_collection)
    private ImageView xf_newshtmldetail_iv_collection;

    @ViewInject(R.id.newsdetails_wv_pb)
    private NumberProgressBar newsdetails_wv_pb;

    /**
     * Holds the list-level bean that keys every request through its nid. It comes from the
     * "newbean" extra, is built from a VIEW URI, or is replaced by the getNewsItem response for
     * browser entries.
     */
    private NewsBean nb;
    /**
     * Holds the detail response. It stays null until newsinfo succeeds, and the share, comment and
     * item-click paths read it.
     */
    private NewsDetailBean ndb;

    /**
     * Holds the comment count. It is parsed from nb.getComcount or refreshed by getStat, and the
     * comments button uses it to choose between a toast and a scroll.
     */
    private int cou;
    private CommentsCountBean ccBean;
    private CommentAdapter commAdapter;
    private View xf_newshtmldetail_videoLoading;

    private FontsizePop fontpop;
    private VideoEnabledWebChromeClient webChromeClient;
    private DbUtils dbUtils;
    /**
     * Records the entry source: "browser" for VIEW intents, otherwise the "from" extra. finish()
     * checks it for "push" or "browser".
     */
    private String from;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ViewUtils.inject so the injected ids resolve. Registration
        // is paired with the unregister in onDestroy.
        this.setContentView(R.layout.xf_newshtmldetails_layout);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);

        // Must run before setWebView, because setWebView does nothing at all when nb is still
        // null.
        getMyIntent();  //获取intent数据

        setWebView();

        init();
    }

    private void init() {

    }

    /**
     * For an ACTION_VIEW intent with data, the URI path with every separator removed becomes both
     * tid and nid. For example, the path "/12345" gives "12345", and the type is fixed to "news".
     * A VIEW intent without data leaves nb null. Any other intent takes nb from the serialized
     * "newbean" extra.
     */
    private void getMyIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (action != null && Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                nb = new NewsBean();
                String tid = uri.getPath();
                tid = tid.replace(File.separator, "");
                nb.setTid(tid);
                nb.setNid(tid);
                nb.setType("news");
                from = "browser";
            }
        } else {
            try {
                // A failure reading the extra is treated the same as having no source.
                from = intent.getStringExtra("from");
            } catch (Exception e) {
                from = null;
            }

            nb = (NewsBean) intent.getSerializableExtra("newbean");
        }
    }

    /**
     * Does all setup only when nb exists. Views, listeners and requests are wired in an order
     * where the adapter is created after the requests are sent; their callbacks run later, on the
     * main thread.
     */
    private void setWebView() {

        if (nb != null) {
            // A comflag of "0" means commenting is off, so no count lookup is made. Otherwise a
            // parsed count of 0 or less triggers getStat. A non-numeric count is caught and leaves
            // cou at 0 without a lookup.
            if (!"0".equals(nb.getComflag())) {

                String counts = nb.getComcount();
                if (!TextUtils.isEmpty(counts)) {
                    try {
                        cou = Integer.parseInt(counts);
                        if (cou <= 0) {
                            getCommentsCounts();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            WebSettings webSettings = xf_newshtmldetail_wv_detail.getSettings();
            //步骤1:设置支持Javascript
            webSettings.setJavaScriptEnabled(true);
            // 使用localStorage则必须打开
            webSettings.setDomStorageEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(App.getInstance().getAllDiskCacheDir());
            //去除滚动条
            xf_newshtmldetail_wv_detail.setHorizontalScrollBarEnabled(false);
            xf_newshtmldetail_wv_detail.setVerticalScrollBarEnabled(false);
            // When online, the normal cache rules apply. Offline, cached pages are used even if
            // stale, so a previously opened article can still render.
            if (MyCommonUtil.isNetworkConnected(activity)) {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            webSettings.setAllowFileAccess(true); //设置可以访问文件


            // The interface object receives ndb as it is at this moment. The detail request that
            // sets ndb is sent further down, and its response arrives after this call.
            MyJavascriptInterface jsInterface = new MyJavascriptInterface(activity, ndb);
            xf_newshtmldetail_wv_detail.addJavascriptInterface(jsInterface, "imagelistner");
            // 设置此方法可让js 获取webview的高度
            xf_newshtmldetail_wv_detail.addJavascriptInterface(this, "MyApp");

            // The stored size is applied before any page loads. This sets the zoom that the first
            // height report will reflect.
            int textSize = spu.getTextSize();
            Log.e("textsize", textSize + "");
            setWebViewTextSize(textSize);

            // The chrome client shows this view while a fullscreen video is loading.
            xf_newshtmldetail_videoLoading = activity.getLayoutInflater().inflate(R.layout.xf_view_loading_video, null);

            // Pulling stays disabled until getCommentList sees a full page of comments.
            news_detail_sv.setMode(PullToRefreshBase.Mode.DISABLED);

            xf_newshtmldetail_wv_detail.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Each finished load runs the page's getimg and setImageEvent functions and
                    // asks the page to report its body height to resize. It also requests the
                    // comment page given by the current page and isClear values.
                    xf_newshtmldetail_wv_detail.loadUrl("javascript:getimg()");
                    xf_newshtmldetail_wv_detail.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
                    getCommentList();
                    view.loadUrl("javascript:setImageEvent()");
                }
            });
            // The client moves video between the non-video and video layouts when playback goes
            // fullscreen.
            webChromeClient = new VideoEnabledWebChromeClient(xf_newshtmldetail_nonVideoLayout, xf_newshtmldetail_videoLayout, xf_newshtmldetail_videoLoading, xf_newshtmldetail_wv_detail) {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    newsdetails_wv_pb.setVisibility(View.VISIBLE);
                    newsdetails_wv_pb.setProgress(newProgress);
                    // The bar reappears on every progress update and hides only above 95. For
                    // example, 96 hides it, while 95 leaves it visible.
                    if (newProgress > 95)
                        newsdetails_wv_pb.setVisibility(View.GONE);
                }
            };
            webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
                public void toggledFullscreen(boolean fullscreen) {
                    // 全屏播放时切换为横屏并隐藏状态栏，退出时恢复
                    if (fullscreen) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                        // OR-ing into the existing flags keeps any other window flags intact. The
                        // AND-NOT below clears only these two flags.
                        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        activity.getWindow().setAttributes(attrs);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                        }
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        activity.getWindow().setAttributes(attrs);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        }
                    }

                }
            });
            xf_newshtmldetail_wv_detail.setWebChromeClient(webChromeClient);

            // Browser entries know only the id, so getNewsItem first rebuilds nb and then chains
            // into the newsinfo request. Other entries already have a full nb and go straight to
            // newsinfo.
            if ("browser".equals(from)) {
                getNewsDetails(nb.getTid());
            } else {
                getNewsDetails();
            }

            // These three calls need only nb, so they run alongside the detail request rather than
            // after it.
            isCollection();

            addBrowse();

            EventUtils.sendReadAtical(activity);

            // The data-set observer is registered before the adapter is set on the list. The list
            // therefore receives every later change made by appendData.
            commAdapter = new CommentAdapter(activity, 0);
            commAdapter.registerDataSetObserver(new ListDataSetObserver(newdetail_comm_listview));
            newdetail_comm_listview.setAdapter(commAdapter);
            newdetail_comm_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Reads ndb's comflag, where "0" means comments are disabled, and otherwise
                    // opens the reply box for the tapped comment.
                    if (!"0".equals(ndb.getComflag())) {  //0:不可评论
                        CommentBean cb = commAdapter.getItem(position);
                        popCommentActivity(cb);
                    }
                }
            });

            news_detail_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    // Moving to the next page with isClear false makes getCommentList append the
                    // results instead of replacing the list.
                    page += 1;
                    isClear = false;
                    refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                    getCommentList();
                }
            });

            // Taps on nested reply comments open the same reply input as item clicks.
            commAdapter.setChildCommentListener(new CommentAdapter.OnClickChildCommentListener() {
                @Override
                public void clickComment(CommentBean bean) {
                    popCommentActivity(bean);
                }
            });
        }
    }

    @Override
    public void finish() {
        // Hides the soft keyboard opened by the comment field before the window goes away.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_pinglun_id.getWindowToken(), 0);

        LogUtils.i("App.isStartApp-->" + App.isStartApp + "  push-->" + from);
        // When the activity was opened from a push or a browser link, WelcomeActivity is started
        // before the activity finishes.
        if ("push".equals(from) || "browser".equals(from)) {
            Intent in = new Intent();
            in.setClass(this, WelcomeActivity.class);
            startActivity(in);
        }
        super.finish();
    }

    /**
     * Maps the three stored sizes to WebView text zoom: 16 gives 80%, 19 gives 100% and 22 gives
     * 115%. Any other value gives 100%. Zoom changes the content height, so the page is asked to
     * report its height again through resize.
     */
    private void setWebViewTextSize(int textSize) {
        LogUtils.e("setWebViewTextSize 字体-->2"+textSize);

        WebSettings settings = xf_newshtmldetail_wv_detail.getSettings();
        switch (textSize) {
            case 16:
                settings.setTextZoom(80);
                break;
            case 19:
                settings.setTextZoom(100);
                break;
            case 22:
                settings.setTextZoom(115);
                break;
            default:
                settings.setTextZoom(100);
                break;
        }
        xf_newshtmldetail_wv_detail.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");

    }

    /**
     * Called by page scripts, which JavascriptInterface runs off the UI thread, so the layout
     * change is posted to the UI thread. The WebView becomes full screen width and as tall as the
     * content, and the outer ScrollView then scrolls the article and comments together. For
     * example, a height of 800 at density 2.0 gives 800 × 2.0 + 120 = 1720 px.
     */
    @JavascriptInterface
    public void resize(final float height) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                xf_newshtmldetail_wv_detail.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density) + 120));
            }
        });
    }

    /**
     * The handler below also posts this event after applying the size. This registered activity
     * therefore applies the same size a second time when it receives the event.
     */
    public void onEventMainThread(FontSizeEvent event) {
        int textSize = event.getFontSize();
        LogUtils.e("textsize-->" + textSize);
        setWebViewTextSize(textSize);
    }

    /**
     * Resets paging to page 1, and sets isClear so the reloaded list replaces the old entries, for
     * example after a successful sendComment.
     */
    public void onEventMainThread(CommentRefreshEvent event) {
        LogUtils.e("onEventMainThread -- >CommentRefreshEvent");
        if (event.isRefresh()) {
            isClear = true;
            page = 1;
            getCommentList();
        }
    }

    /**
     * Handles every click on the bottom bar and the header.
     */
    @OnClick({R.id.news_detail_bak, R.id.et_pinglun_id, R.id.newdetail_comments, R.id.rl_newdetail_collection, R.id.newdetail_share,
            R.id.newdetail_fontsize, R.id.news_detail_more
    })
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.news_detail_bak:
                activity.onBackPressed();
                break;
            case R.id.et_pinglun_id:
                popCommentActivity(null);
                break;
            case R.id.newdetail_comments:
                // With comments present, the scroll view is scrolled down by the WebView's
                // measured height, which brings the comment section, placed after the article, to
                // the top. A negative measure is clamped to 0.
                if (cou <= 0) {
                    TUtils.toast("暂无评论");
                } else {
                    int offset = xf_newshtmldetail_wv_detail.getMeasuredHeight();
                    LogUtils.i("offset--" + offset);
                    if (offset < 0) {
                        offset = 0;
                    }

                    news_detail_sv.getRefreshableView().scrollTo(0, offset);
                }
                break;

            case R.id.rl_newdetail_collection:
                addCollection();
                break;
            case R.id.newdetail_share:
                LogUtils.i("click share");
                String imgurl = null;
                // The first image of nb, if there is one, becomes the share thumbnail. The share
                // link is BASEURL followed by ndb's nid, which is why ndb must have arrived.
                if (nb.getImgs() != null && nb.getImgs().length > 0) {
                    imgurl = nb.getImgs()[0];
                }
                // 详情异步返回，未取到前不分享
                if (ndb != null) {
                    SharedUtil.showShares(true, null, ndb.getTitle(), BASEURL + ndb.getNid(), imgurl, activity);
                }

                break;
            case R.id.newdetail_fontsize:
                // The popup is created on the first tap; later taps toggle it. The y offset is
                // minus twice the bar height minus 20. For example, a 50 px bar gives -120,
                // placing the popup above the bar.
                if (fontpop == null) {
                    View view = activity.getLayoutInflater().inflate(R.layout.nd_fontsize_pop, null);
                    fontpop = new FontsizePop(view, handler);
                    fontpop.showAsDropDown(news_detail_ll_bottom1, 0, -news_detail_ll_bottom1.getHeight() * 2 - 20);
                } else if (fontpop.isShowing()) {
                    fontpop.dismiss();
                } else {
                    fontpop.showAsDropDown(news_detail_ll_bottom1, 0, -news_detail_ll_bottom1.getHeight() * 2 - 20);
                }
                break;
            case R.id.news_detail_more:
                NewsSetDialog dialog = new NewsSetDialog(activity, R.style.Setdialog);
                dialog.show();
                break;
            default:
                break;
        }

    }

    /**
     * Used for browser entries. It fetches the news item by the id taken from the URI, and on code
     * 200 it replaces nb with the "data" object parsed as NewsBean, then loads the detail.
     * Unparseable bodies toast a server error. Non-200 codes toast the server's msg.
     */
    private void getNewsDetails(String tid) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("nid", tid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://news.example/zl/api.php?s=/News/getNewsItem", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("result-->" + responseInfo.result);
                        JSONObject obj;
                        try {
                            obj = JSONObject.parseObject(responseInfo.result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            TUtils.toast("服务器错误");
                            return;
                        }
                        if (200 == obj.getIntValue("code")) {
                            JSONObject object = obj.getJSONObject("data");
                            nb = JSONObject.parseObject(object.toJSONString(), NewsBean.class);
                            getNewsDetails();
                        } else {
                            TUtils.toast(obj.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        TUtils.toast("服务器未响应");
                    }
                });
    }

    /**
     * Logged-out users are sent to LoginActivity. Otherwise the icon is first set to the
     * uncollected drawable and setFavorite is posted. The server's data.status decides the final
     * icon: "1" means collected, anything else means cancelled. The same call therefore acts as a
     * toggle.
     */
    private void addCollection() {
        if (spu.getUser() == null) {
            TUtils.toast("请登录");
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
            AAnim.ActivityStartAnimation(activity);
        } else {
            // Showing the uncollected icon first means that a failed or unparseable response
            // leaves the icon in that state.
            xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_nd_collection);
            LogUtils.i("Type-->" + nb.getType() + "  Fid-->" + nb.getNid());
            showDialog();
            RequestParams params = RequestParamsUtils.getParams();
            params.addBodyParameter("type", "1");
            params.addBodyParameter("typeid", nb.getNid());
            params.addBodyParameter("siteid", "1");
            params.addBodyParameter("data", nb.getJson_url());
            LogUtils.i("params-->" + params.toString());
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://news.example/zl_jhxt/api.php?s=/Favorite/setFavorite", params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.i("result-->" + responseInfo.result);
                            disMissDialog();
                            try {
                                JSONObject obj = JSONObject.parseObject(responseInfo.result);

                                if (200 == obj.getIntValue("code")) {
                                    if ("1".equals(obj.getJSONObject("data").getString("status"))) {
                                        xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_collection);
                                        TUtils.toast("收藏成功");
                                    } else {
                                        xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_nd_collection);
                                        TUtils.toast("收藏取消");
                                    }
                                } else {
                                    TUtils.toast("收藏失败");
                                }
                            } catch (Exception e) {
                                TUtils.toast("收藏失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            disMissDialog();
                            TUtils.toast("无法连接到服务器");
                        }
                    });
        }
    }

    /**
     * Requests the article detail by nb's nid. On code 200 it stores ndb and calls setData, which
     * loads the page. A non-200 code is only logged, and an unparseable body is ignored, so the
     * page stays blank in both cases.
     */
    private void getNewsDetails() {
        RequestParams params = RequestParamsUtils.getParamsNew();
        LogUtils.e("nid-->" + nb.getNid());
        params.addBodyParameter("nid", nb.getNid());
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://news.example/zl_jhxt/api.php?s=/News/newsinfo", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("praiseArtical-result-->" + responseInfo.result);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj != null) {
                            if (200 == obj.getIntValue("code")) {
                                ndb = FjsonUtil.parseObject(obj.getString("data"), NewsDetailBean.class);
                                setData();
                            } else {
                                LogUtils.i(obj.getString("msg"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("praiseArtical-failed->" + msg);
                        TUtils.toast("服务器未响应");
                    }
                });
    }

    /**
     * Logged-in users are checked against the server. Logged-out users are looked up in the local
     * collection database by colldataid equal to nid and type "1". Both paths only ever switch the
     * icon to collected; they never reset it.
     */
    private void isCollection() {
        if (spu.getUser() != null) {
            RequestParams params = RequestParamsUtils.getParams();
            params.addBodyParameter("typeid", nb.getNid());
            params.addBodyParameter("type", "1");
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://news.example/zl_jhxt/api.php?s=/Favorite/isMyFavoritev3", params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.i("isCollection result-->" + responseInfo.result);
                            JSONObject obj;
                            try {
                                obj = JSONObject.parseObject(responseInfo.result);
                            } catch (Exception e) {
                                return;
                            }
                            if (200 == obj.getIntValue("code")) {
                                if ("1".equals(obj.getJSONObject("data").getString("status"))) {
                                    xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_collection);
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogUtils.i("isCollection failed");
                        }
                    });
        } else {
            try {
                NewsItemBeanForCollection nbfc = dbHelper.getCollectionDBUitls().findFirst(Selector.from(NewsItemBeanForCollection.class).
                        where("colldataid", "=", nb.getNid()).and("type", "=", "1"));
                if (nbfc != null) {
                    xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_collection);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the page address built in setData. It is kept as a field so the empty check below can
     * fall back to ndb's newsurl.
     */
    private String URL;

    /**
     * Builds the load URL once ndb exists. Vote articles (voteflag "1") use VOTEURL with nid, uid
     * and device path segments, and the uid segment is left empty when logged out. Other articles
     * append nid, uid, a random math value and device as a query to ndb's newsurl. Both branches
     * are guarded by nb's newsurl being non-empty; the vote branch does not use ndb's newsurl.
     */
    private void setData() {
        if (ndb != null) {
            String url = ndb.getNewsurl();

            if (nb.getVoteflag()!=null && nb.getVoteflag().equals("1")) {
                if (!StringUtils.isEmpty(nb.getNewsurl())) {
                    if (spu.getUser() == null) {
                        URL = VOTEURL + nb.getNid() + "/uid/" + "/device/" + MyCommonUtil.getMyUUID(this);
                    } else {
                        URL = VOTEURL + nb.getNid() + "/uid/" + spu.getUser().getUid() + "/device/" + MyCommonUtil.getMyUUID(this);
                    }
                }
            } else {
                if (!StringUtils.isEmpty(nb.getNewsurl())) {
                    if (spu.getUser() == null) {
                        // When logged out, the device UUID is sent in the uid slot as well as in
                        // the device slot. The Math.random value makes each built URL unique.
                        URL = url + "?nid=" + nb.getNid() + "&uid=" + MyCommonUtil.getMyUUID(this) + "&math=" + Math.random() + "&device=" + MyCommonUtil.getMyUUID(this);
                    } else {
                        URL = url + "?uid=" + spu.getUser().getUid() + "&nid=" + nb.getNid() + "&math=" + Math.random() + "&device=" + MyCommonUtil.getMyUUID(this);
                    }
                }
            }
            // Without a built URL, ndb's newsurl is loaded as it is.
            if (StringUtils.isEmpty(URL)) {
                URL = url;
            }

            // 页面可调用本地接口，只经 HTTPS 加载
            xf_newshtmldetail_wv_detail.loadUrl(URL == null ? null : URL.replaceFirst("^http:", "https:"));
            LogUtils.e("url-->" + URL);
            // The comment count is refreshed once the page has started loading.
            getCommentsCounts();
        }

    }

    /**
     * Asks the stat endpoint about this single nid, using its own HttpUtils instance. It scans the
     * returned list for the matching nid, stores that entry in ccBean, and updates cou only when
     * c_num is all digits. Failures are ignored, so cou keeps its previous value.
     */
    private void getCommentsCounts() {


        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "1");
        params.addBodyParameter("nids", nb.getNid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://news.example/zl_jhxt/api.php?s=/Stat/getStat", params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json = responseInfo.result;
                        LogUtils.i("getCommentsCounts-->" + json);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj != null) {
                            if (200 == obj.getIntValue("code")) {
                                List<CommentsCountBean> li = FjsonUtil.parseArray(obj.getString("data"), CommentsCountBean.class);
                                if (li != null) {
                                    for (CommentsCountBean cc : li) {
                                        if (nb.getNid().equals(cc.getNid())) {
                                            ccBean = cc;

                                            if (TextUtils.isDigitsOnly(cc.getC_num())) {
                                                cou = Integer.parseInt(cc.getC_num());
                                            }

                                            if (cou > 0) {

                                            }
                                        }
                                    }
                                }
                            } else {
                                LogUtils.i(obj.getString("msg"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });


    }

    /**
     * 添加浏览量
     */
    private void addBrowse() {
        // Records one view of this article with nid, tid, the NewsA type, the device UUID, and the
        // uid when logged in. The response is only logged, so failures have no visible effect.
        RequestParams params = new RequestParams();
        params.addBodyParameter("nid", nb.getNid());
        params.addBodyParameter("tid", nb.getTid());
        params.addBodyParameter("type", Constant.TYPE.NewsA.toString());
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("num", "1");
        if (spu.getUser() != null) {
            params.addBodyParameter("uid", spu.getUser().getUid());
        }
        params.addBodyParameter("device", MyCommonUtil.getMyUUID(activity));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://news.example/zl_jhxt/api.php?s=/Stat/setView", params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json = responseInfo.result;
                        LogUtils.i("addBrowse-->" + json);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj != null) {
                            if (200 == obj.getIntValue("code")) {
                                JSONObject object = obj.getJSONObject("data");
                                if (object != null) {
                                    LogUtils.i("浏览量：" + object.getString("v_num"));
                                }
                            } else {
                                LogUtils.i(obj.getString("msg"));
                            }
                        } else {
                            LogUtils.i("服务器错误");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    private void getCommentList() {

        // Uses the shared page and PAGE_SIZE values. Callers set page and isClear before calling:
        // onPageFinished uses whatever is current, pull-up increments the page, and
        // CommentRefreshEvent resets to page 1.
        RequestParams params = new RequestParams();
        params.addBodyParameter("nid", nb.getNid());
        params.addBodyParameter("type", "1");
        params.addBodyParameter("Page", page + "");
        params.addBodyParameter("PageSize", PAGE_SIZE + "");
        params.addBodyParameter("siteid", "1");

        LogUtils.i("nid-->" + nb.getNid());
        LogUtils.i("type-->1");
        LogUtils.i("siteid-->1");


        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://news.example/zl_jhxt/api.php?s=/Comment/getCommentList", params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("result-->" + responseInfo.result);
                        // The refresh spinner is stopped on success and on failure, so a pull-up
                        // never stays stuck.
                        news_detail_sv.onRefreshComplete();
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj != null && 200 == obj.getIntValue("code")) {
                            List<CommentBean> list = FjsonUtil.parseArray(obj.getString("data"), CommentBean.class);
                            if (list != null) {
                                comments_news_ll.setVisibility(View.VISIBLE);
                                newdetail_comm_listview.setVisibility(View.VISIBLE);
                                // isClear chooses between replacing the adapter data (true) and
                                // appending to it (false).
                                commAdapter.appendData(list, isClear);
                                commAdapter.notifyDataSetChanged();

                                comment_number_tx.setVisibility(View.VISIBLE);
                                // Shows how many comments are loaded so far, not a server total.
                                // For example, pages of 15 and then 7 show "22".
                                comment_number_tx.setText("" + commAdapter.getCount());

                                // A short page means no more comments remain, so pull-up is turned
                                // off. A full page of 15 enables pulling from the end for the next
                                // page. A missing list leaves the mode unchanged, while a bad
                                // response disables pulling.
                                if (list.size() < PAGE_SIZE) {
                                    news_detail_sv.setMode(PullToRefreshBase.Mode.DISABLED);

                                } else {
                                    news_detail_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                }
                            }
                        } else {
                            news_detail_sv.setMode(PullToRefreshBase.Mode.DISABLED);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        TUtils.toast("获取评论失败");
                        news_detail_sv.onRefreshComplete();
                    }
                });
    }

    /**
     * 弹出评论框
     */
    private void popCommentActivity(final CommentBean commentBean) {


        //判断是否登录
        if (spu.getUser() == null) {
            // Logged-out users are sent to login. Otherwise nothing happens until ndb exists, and
            // articles whose comflag is "0" only get a toast.
            TUtils.toast("请登录");
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
            AAnim.ActivityStartAnimation(activity);
        } else {
            if (ndb == null)
                return;
            //判断是否能否评论
            if (!"0".equals(ndb.getComflag())) {

                // The target is stored on every call because the InputPop and its listener are
                // created only once. The listener reads replyBean when text is submitted, so it
                // always uses the latest target: a comment's cid, or none for a new top-level
                // comment.
                replyBean = commentBean;
                if (inputPop == null) {
                    inputPop = new InputPop(activity, new InputPop.InputListener() {

                        @Override
                        public void inputstr(String string) {
                            if (replyBean != null) {
                                sendComment(string, replyBean.getCid());
                            } else {
                                sendComment(string, null);
                            }
                        }
                    });


                }

                // The popup is made focusable before it is shown, so its text field can take
                // keyboard input.
                inputPop.setFocusable(true);
                inputPop.showAtLocation(findViewById(R.id.root_ll), Gravity.BOTTOM, 0, 0);
            } else {
                TUtils.toast("该条新闻不可评论");
            }
        }

    }

    /**
     * Posts a comment, or a reply when cid is non-empty, with nb's type. On code 200 it clears the
     * comment field and posts a CommentRefreshEvent. This activity receives that event and reloads
     * the comments from page 1.
     */
    private void sendComment(String content, String cid) {
        showDialog();
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("uid", spu.getUser().getUid());
        params.addBodyParameter("nid", nb.getNid());
        params.addBodyParameter("tid", nb.getTid());
        params.addBodyParameter("type", nb.getType());
        params.addBodyParameter("content", content);

        if (!StringUtils.isEmpty(cid)) {
            params.addBodyParameter("cid", cid);
        }
        params.addBodyParameter("siteid", "1");

        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://news.example/zl_jhxt/api.php?s=/Comment/setComment", params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.i("arg1-->" + msg);
                        disMissDialog();
                        TUtils.toast("网络连接中断");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        disMissDialog();
                        LogUtils.e("news-comment--onSuccess-->" + responseInfo.result);
                        JSONObject object;
                        try {
                            object = JSONObject.parseObject(responseInfo.result);
                        } catch (Exception e) {
                            return;
                        }
                        if (200 == object.getIntValue("code")) {
                            TUtils.toast("评论成功");
                            et_pinglun_id.setText("");  //清空评论框的内容

                            CommentRefreshEvent event = new CommentRefreshEvent();
                            event.setRefresh(true);
                            EventBus.getDefault().post(event);
                        } else {
                            TUtils.toast("评论失败！");
                        }
                    }
                });

    }

    /**
     * Posts a top-level comment without a cid, using nb's rtype instead of type. Success handling
     * matches the reply variant: clear the field, then broadcast a refresh.
     */
    private void sendComment(String content) {
        showDialog();
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("uid", spu.getUser().getUid());
        params.addBodyParameter("nid", nb.getNid());
        params.addBodyParameter("tid", nb.getTid());
        params.addBodyParameter("type", nb.getRtype());
        params.addBodyParameter("content", content);
        params.addBodyParameter("siteid", "1");
        LogUtils.i("评论-->uid-->" + spu.getUser().getUid());
        LogUtils.i("评论-->nid-->" + nb.getNid());
        LogUtils.i("评论-->tid-->" + nb.getTid());
        LogUtils.i("评论-->type-->" + nb.getRtype());
        LogUtils.i("评论-->content-->" + content);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://news.example/zl_jhxt/api.php?s=/Comment/setComment", params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        disMissDialog();
                        TUtils.toast("网络连接中断");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        disMissDialog();
                        LogUtils.e("news-comment--onSuccess-->" + responseInfo.result);
                        JSONObject object;
                        try {
                            object = JSONObject.parseObject(responseInfo.result);
                        } catch (Exception e) {
                            return;
                        }
                        if (200 == object.getIntValue("code")) {
                            et_pinglun_id.setText("");  //清空评论框的内容
                            TUtils.toast("评论成功");
                            CommentRefreshEvent event = new CommentRefreshEvent();
                            event.setRefresh(true);
                            EventBus.getDefault().post(event);
                        } else {
                            TUtils.toast("评论失败！");
                        }
                    }
                });

    }

    /**
     * Paging state shared by getCommentList and its callers. isClear true replaces the list on the
     * next response; false appends to it.
     */
    boolean isClear = true;
    private InputPop inputPop;
    // 当前回复的评论，为空时发表新评论
    private CommentBean replyBean;
    private String detailPathRoot;
    private static final String BASEURL = "http://news.example/zl//index.php?s=/Public/sznewsview/nid/";
    private static final String VOTEURL = "http://news.example/zl_jhxt/api.php?s=/Vote/shenzhen_info/nid/";

    /**
     * Page size sent with each comment request. A shorter page tells getCommentList that it
     * reached the end.
     */
    private final int PAGE_SIZE = 15;
    private int page = 1;

    @Override
    protected void onDestroy() {
        // Unregistering here matches the register call in onCreate. Without it, the bus would keep
        // a reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives font choices from the FontsizePop: what 3000 sets 22, 3001 sets 19 and 3002 sets
     * 16. Each choice is stored through SPUtil, applied to this WebView, and broadcast as a
     * FontSizeEvent. Unknown message codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3000:
                    SPUtil.getInstance().setTextSize(22);
                    setWebViewTextSize(22);
                    FontSizeEvent event = new FontSizeEvent(22);
                    EventBus.getDefault().post(event);
                    break;
                case 3001:
                    SPUtil.getInstance().setTextSize(19);
                    setWebViewTextSize(19);
                    FontSizeEvent event1 = new FontSizeEvent(19);
                    EventBus.getDefault().post(event1);
                    break;
                case 3002:
                    SPUtil.getInstance().setTextSize(16);
                    setWebViewTextSize(16);
                    FontSizeEvent event2 = new FontSizeEvent(16);
                    EventBus.getDefault().post(event2);
                    break;
            }
        }
    };


}
