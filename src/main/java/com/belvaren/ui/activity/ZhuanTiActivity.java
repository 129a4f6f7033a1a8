/*
 * Shows a subject screen for a NewsBean passed in the launching intent: its header images and
 * description, the news of each of its columns, and the comments on its main article. init picks
 * the bean from the intent and, when one is found, sends getColumns and getCounts; the getColumns
 * response sets nid, which getCommentList, sendComment, addCollection, sharing and the header
 * click all use afterwards. Each column's news is fetched by getServerList, appended to the list
 * adapter and cached in the database, and getDbList reads that cache back when the request fails.
 * The page and pageSize fields are shared by column and comment requests. Each response resets the
 * scroll view's pull mode, so the last one to arrive decides whether pull-up loads more comments.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belvaren.adapter.CommentAdapter;
import com.belvaren.adapter.ZhuantiDetailListAdapter;
import com.belvaren.custorm.ListViewInScrollView;
import com.belvaren.modle.CommentBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.SubjectItemColumnsBean;
import com.belvaren.modle.SubjectNumber;
import com.belvaren.modle.db.NewsBeanDB;
import com.belvaren.modle.event.CommentRefreshEvent;
import com.belvaren.modle.event.FontSizeEvent;
import com.belvaren.ui.dialog.InputPop;
import com.belvaren.ui.interfaces.I_SetList;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.db.ZhuantiDetailListDbTask;
import com.belvaren.zhonglv.R;
import com.belvaren.zhonglv.wxapi.SharedUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ZhuanTiActivity extends MBaseActivity {


    @ViewInject(R.id.zhuanti_item_listview)
    private ListViewInScrollView mXListView;

    @ViewInject(R.id.zhuanti_header_iv)
    private ImageView zhuanti_header_iv;
    @ViewInject(R.id.zhuanti_head_iv)
    private ImageView zhuanti_head_iv;
    @ViewInject(R.id.zhuanti_item_iv)
    private ImageView zhuanti_item_iv;
    @ViewInject(R.id.zhuanti_tv_content)
    private TextView zhuanti_tv_content;
    @ViewInject(R.id.zhuanti_item_sv)
    private PullToRefreshScrollView zhuanti_item_sv;
    @ViewInject(R.id.zhuanti_topview_myroot)
    private LinearLayout zhuanti_topview_myroot;
    @ViewInject(R.id.newdetail_comm_listview)
    private ListViewInScrollView newdetail_comm_listview;
    @ViewInject(R.id.comments_news_ll)
    private LinearLayout comments_news_ll;

    /**
     * The share link is this prefix joined with nid, which stays empty until getColumns succeeds,
     * so a share before that sends the bare prefix.
     */
    private static final String BASEURL = "http://news.example/zl//index.php?s=/Public/sznewsview/nid/";

    private ZhuantiDetailListAdapter adapter;

    @ViewInject(R.id.et_pinglun_id)
    private EditText et_pinglun_id;
    /**
     * Only read in the code shown, so it stays false each time it is passed to appendData on
     * either adapter.
     */
    private boolean mFlagRefresh;
    /**
     * Starts at 1 and is raised only by the pull-up listener in init, one step per pull.
     */
    private int page = 1;
    private static final int pageSize = 15;
    private InputPop inputPop;

    private ZhuantiDetailListDbTask newsListDbTask;

    /**
     * Stays null until a getColumns response with code 200 arrives; the delayed runnable in
     * onCreate tests it to decide whether to show the refreshing state.
     */
    private List<SubjectItemColumnsBean> columnList;
    int i = 0;

    private CommentAdapter commAdapter;
    @ViewInject(R.id.rl_newdetail_collection)
    private RelativeLayout rl_newdetail_collection;
    @ViewInject(R.id.xf_newshtmldetail_iv_collection)
    private ImageView xf_newshtmldetail_iv_collection;
    /**
     * Remains null when the "from" extra is neither "newsitem" nor "subject", and then init wires
     * no adapters and sends no request.
     */
    private NewsBean nb = null;
    private String from;
    /**
     * Holds the subject's "mainid" from the getColumns response; it is the id used for comments,
     * favorites, sharing and the header click, not nb's own id.
     */
    private String nid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, which fills the @ViewInject fields from
        // it.
        setContentView(R.layout.special_detail_layout);
        ViewUtils.inject(this);
        // Registered before init so a FontSizeEvent can reach onEventMainThread; onDestroy undoes
        // this.
        EventBus.getDefault().register(this);
        init();
        LogUtils.i("测试修改");


        //下拉刷新
        mXListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only while the subject is still loading: its answer ends the refresh, and a
                // refresh begun after it would never end.
                if (columnList == null) {
                    zhuanti_item_sv.setRefreshing(true);
                }
            }
        }, 200);

    }

    /**
     * Reads the bean from the intent under a key that depends on "from", then sets up both
     * adapters and the pull listener before the first requests go out, so their callbacks find the
     * adapters ready.
     */
    private void init() {
        newsListDbTask = new ZhuantiDetailListDbTask(activity);
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        LogUtils.i("from-->" + from);
        // "newsitem" callers put the bean under "newbean", "subject" callers under "nb"; the
        // header click below launches with the "newsitem" and "newbean" pair.
        if ("newsitem".equals(from)) {
            nb = (NewsBean) intent.getSerializableExtra("newbean");
            LogUtils.i("nid--->" + nb.getNid());
        } else if ("subject".equals(from)) {
            nb = (NewsBean) intent.getSerializableExtra("nb");
        }
        if (nb != null) {
            commAdapter = new CommentAdapter(activity, 0);
            newdetail_comm_listview.setAdapter(commAdapter);
            // This image is shown while the news list is empty; a failed column request swaps in
            // the no-network picture.
            mXListView.setEmptyView(zhuanti_item_iv);
            // Pulling starts disabled; setData, getServerList and getCommentList switch it on or
            // off as their responses arrive.
            zhuanti_item_sv.setMode(PullToRefreshBase.Mode.DISABLED);
            zhuanti_item_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    // Pulling down loads nothing; the header only closes again.
                    refreshView.onRefreshComplete();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    // The next getCommentList call sends the raised page; with a pageSize of 15,
                    // page 2 asks for the comments after the first 15.
                    page += 1;
                    getCommentList();
                }
            });
            adapter = new ZhuantiDetailListAdapter(activity);
            mXListView.setAdapter(adapter);
            // Both requests are sent at once, and their responses are handled independently.
            getColumns();
            getCounts(nb.getNid());
        }

    }

    @OnClick({R.id.news_detail_bak, R.id.et_pinglun_id, R.id.rl_newdetail_collection, R.id.newdetail_share, R.id.stitle_ll_back, R.id.zhuanti_header_iv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_detail_bak:
                finish();
                break;
            case R.id.et_pinglun_id:    //弹出输入框发送评论
                popCommentActivity(null);
                break;
            case R.id.rl_newdetail_collection:
                addCollection();
                break;
            case R.id.newdetail_share:
                //分享
                LogUtils.i("click share");
                String imgurl = null;
                // Shares the first image of the bean, or no image when the array is null or empty.
                if (nb.getImgs() != null && nb.getImgs().length > 0) {
                    imgurl = nb.getImgs()[0];
                }
                SharedUtil.showShares(true, null, "示例新闻", BASEURL + nid, imgurl, activity);
                break;
            case R.id.stitle_ll_back:
                finish();
                break;
            case R.id.zhuanti_header_iv:
                // Opens the main article only after getColumns has set nid; a fresh NewsBean
                // carries just that id.
                if (!StringUtils.isEmpty(nid)) {
                    Intent mIntent = new Intent();
                    NewsBean newsBean = new NewsBean();
                    newsBean.setNid(nid);
                    mIntent.putExtra("newbean", newsBean);
                    mIntent.putExtra("from", "newsitem");
                    mIntent.setClass(this, XF_NewsHtmlDetailActivity.class);
                    startActivity(mIntent);
                    AAnim.ActivityStartAnimation(this);
                } else {
                    TUtils.toast("获取数据失败");
                }
                break;
        }
    }

    @OnItemClick(R.id.zhuanti_item_listview)
    public void listviewonItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows of view type 0 do nothing when clicked; any other row opens its own NewsBean in the
        // detail screen with "from" set to "news".
        int type = adapter.getItemViewType(position);
        if (type != 0) {
            // This local bean shadows the field, so the subject bean is left unchanged.
            NewsBean nb = adapter.getItem(position);
            if (nb == null) {
                LogUtils.i("nb null");
            } else {
                String detailId = nb.getNid();
                LogUtils.i("detailId-->" + detailId);
                Intent in = new Intent(this, XF_NewsHtmlDetailActivity.class);
                in.putExtra("newbean", nb);
                in.putExtra("from", "news");
                startActivity(in);
                AAnim.ActivityStartAnimation(this);
            }
        }
    }


    /**
     * Posts the subject id as "sid"; a code 200 reply fills the header, stores nid, starts the
     * comment list and then requests each column's news in turn.
     */
    public void getColumns() {
        LogUtils.i("nid-->" + nb.getNid());
        RequestParams params = new RequestParams();
        params.addBodyParameter("sid", nb.getNid());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://news.example/zl_jhxt/api.php?s=/Subject/getSubjectTypes",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json = responseInfo.result;
                        LogUtils.i("getColumns-->" + json);
                        // The refreshing state started in onCreate ends here whatever the reply
                        // holds.
                        zhuanti_item_sv.onRefreshComplete();
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj != null) {
                            if (200 == obj.getIntValue("code")) {
                                /*
                                专题头部图
                                 */
                                nid = obj.getJSONObject("data").getString("mainid");
                                // Called right after nid is assigned, because getCommentList sends
                                // nid as the article id.
                                getCommentList();
                                String imgmain = obj.getJSONObject("data").getString("mainimg");
                                String imgnews = obj.getJSONObject("data").getString("photo");
                                // The large image goes to zhuanti_head_iv with the Long display
                                // option; the smaller "photo" goes to the clickable header image.
                                mImageLoader.displayImage(imgmain, zhuanti_head_iv, DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.Long));
                                mImageLoader.displayImage(imgnews, zhuanti_header_iv);
                                zhuanti_head_iv.setVisibility(View.VISIBLE);
                                zhuanti_header_iv.setVisibility(View.VISIBLE);
                                /*
                                专题头部栏目
                                 */
                                JSONArray columns = obj.getJSONObject("data").getJSONArray("columns");
                                // Assigning columnList also stops the delayed runnable in onCreate
                                // from starting a refresh, if it has not yet run.
                                columnList = FjsonUtil.parseArray(columns.toJSONString(), SubjectItemColumnsBean.class);
                                String desc = obj.getJSONObject("data").getString("description");
                                // An empty description hides the text view so it takes no space.
                                if (StringUtils.isEmpty(desc)) {
                                    zhuanti_tv_content.setVisibility(View.GONE);
                                } else {
                                    zhuanti_tv_content.setVisibility(View.VISIBLE);
                                    zhuanti_tv_content.setText(desc);
                                }
                                if (columnList != null && columnList.size() > 0) {
                                    // Each column gets its own getServerList request, with a 300
                                    // ms sleep after each send; each response arrives in its own
                                    // callback and is appended in the order it comes.
                                    for (int i = 0; i < columns.size(); i++) {
                                        getServerList(columnList.get(i));
                                        try {
                                            Thread.sleep(300);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } else
                            TUtils.toast("服务器错误");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.i("failure-->" + msg);
                        // On failure no column request is made, columnList stays null, and the
                        // header stays as it was.
                        zhuanti_item_sv.onRefreshComplete();
                    }
                });
    }

    /**
     * Reads the cached news of one column for the current page and size, converts each NewsBeanDB
     * to a NewsBean and appends them under that column; a null list leaves the adapter untouched.
     */
    public void getDbList(final SubjectItemColumnsBean column) {
        LogUtils.i("page-->" + page + "  pageSize-->" + pageSize);
        newsListDbTask.findList(column.getCid(), page, pageSize, new I_SetList<NewsBeanDB>() {
            @Override
            public void setList(List<NewsBeanDB> list) {
                if (list != null) {
                    StringBuilder sb = new StringBuilder();
                    List<NewsBean> nbList = new ArrayList<>();
                    for (NewsBeanDB nbdb :
                            list) {
                        sb.append(nbdb.getNid() + ",");
                        nbList.add(nbdb.getNewsBean());
                    }
                    adapter.appendData(column, nbList, mFlagRefresh);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Posts the column id with the shared page and pageSize; setData handles a parsed reply, and a
     * failed request falls back to the database cache.
     */
    public void getServerList(final SubjectItemColumnsBean sicb) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("cid", sicb.getCid());
        // The columns are asked for once, while page is still 1, with 15 items; page advances only as
        // more comments load.
        params.addBodyParameter("Page", page + "");
        params.addBodyParameter("PageSize", pageSize + "");
        LogUtils.i("cid-->" + sicb.getCid());
        LogUtils.i("Page-->" + page);
        LogUtils.i("PageSize-->" + pageSize);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://news.example/zl_jhxt/api.php?s=/Subject/getColumnNews",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.i("getServerList--1>" + responseInfo.result);
                        zhuanti_item_sv.onRefreshComplete();
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj != null)
                            setData(sicb, obj);
                        else
                            TUtils.toast("服务器错误");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        zhuanti_item_sv.onRefreshComplete();
                        // After a failure pull-down becomes possible, but the pull-down listener
                        // only closes the header and sends no request.
                        zhuanti_item_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        zhuanti_item_iv.setImageResource(R.drawable.zqzx_nonetwork);
                        // 网络失败时从本地缓存读取该栏目
                        getDbList(sicb);
                    }
                });
    }

    /**
     * Parses the "data" array of a column reply into NewsBean items, appends them to the list
     * adapter and caches them under the column id.
     */
    public void setData(SubjectItemColumnsBean column, JSONObject obj) {
        // Only code 200 appends news and disables pull, except the pull-up that a full comment page
        // enabled. Other codes leave the list unchanged and show no message.
        switch (obj.getIntValue("code")) {
            case 200:
                List<NewsBean> list = FjsonUtil.parseArray(obj.getString("data"), NewsBean.class);
                adapter.appendData(column, list, mFlagRefresh);
                adapter.notifyDataSetChanged();
                // Saving under the column id lets getDbList serve the same news when a later
                // request fails.
                newsListDbTask.saveList(column.getCid(), list);
                // Keeps PULL_FROM_END when getCommentList has already set it, so a column reply
                // arriving after a full comment page does not turn off loading more comments.
                if (zhuanti_item_sv.getMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
                    zhuanti_item_sv.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the bean id as "nids" and parses the reply into SubjectNumber items; it uses its own
     * HttpUtils instead of the shared field, and a failure is ignored.
     */
    private void getCounts(String nid) {
        LogUtils.i("nid-->" + nid);
        RequestParams params = new RequestParams();
        params.addBodyParameter("nids", nid);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://news.example/zl/api.php?s=/Subject/getSubjectNewsNumv2",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json = responseInfo.result;
                        LogUtils.i("getCounts-->" + json);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj != null && 200 == obj.getIntValue("code")) {
                            List<SubjectNumber> list = FjsonUtil.parseArray(obj.getString("data"), SubjectNumber.class);
                            for (SubjectNumber num :
                                    list) {
                                if (nb.getNid().equals(num.getNid())) {
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    /**
     * EventBus calls this on the main thread for each posted FontSizeEvent, because the activity
     * registered in onCreate; the list adapter takes the new size.
     */
    public void onEventMainThread(FontSizeEvent event) {
        adapter.setFontSize(event.getFontSize());
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps events from being delivered to an activity that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 弹出评论输入框，未登录时跳转登录
     */
    private void popCommentActivity(final CommentBean commentBean) {
        // Without a logged-in user the login screen opens and no input is shown.
        if (spu.getUser() == null) {
            TUtils.toast("请登录");
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
            AAnim.ActivityStartAnimation(activity);
            return;
        }

        if (nb != null) {
            // A comflag of "0" blocks commenting; any other value, null included, allows it.
            if (!"0".equals(nb.getComflag())) {
                // The popup is built once and reused, so its listener is the one created on the
                // first call.
                if (inputPop == null) {
                    inputPop = new InputPop(activity, new InputPop.InputListener() {
                        @Override
                        public void inputstr(String string) {
                            if (commentBean != null) {
                                sendComment(string);
                            } else {
                                sendComment(string);
                            }
                        }
                    });
                }

                // Making the popup focusable lets its input field receive the keyboard.
                inputPop.setFocusable(true);
                inputPop.showAtLocation(findViewById(R.id.root_ll), Gravity.BOTTOM,
                        0, 0);
            } else {
                TUtils.toast("该条专题不可评论");
            }
        }
    }


    /**
     * 发送评论
     */
    private void sendComment(String content) {
        // Sends the text as a comment on nid, the main article id, with the subject bean's tid;
        // the progress dialog is closed in both callbacks.
        showDialog();
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("uid", spu.getUser().getUid());
        params.addBodyParameter("nid", nid);
        params.addBodyParameter("tid", nb.getTid());
        params.addBodyParameter("type", "1");
        params.addBodyParameter("content", content);
        params.addBodyParameter("siteid", "1");
        LogUtils.i("评论-->uid-->" + spu.getUser().getUid());
        LogUtils.i("评论-->nid-->" + nid);
        LogUtils.i("评论-->tid-->" + nb.getTid());
        LogUtils.i("评论-->type-->" + nb.getRtype());
        LogUtils.i("评论-->content-->" + content);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://news.example/zl_jhxt/api.php?s=/Comment/setComment", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                disMissDialog();
                TUtils.toast("网络连接中断");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                disMissDialog();
                LogUtils.e("news-comment--onSuccess-->" + responseInfo.result);
                JSONObject object = null;
                try {
                    object = JSONObject.parseObject(responseInfo.result);
                } catch (Exception e) {
                    return;
                }
                // On success the input is cleared and a CommentRefreshEvent with refresh set to
                // true is posted for its subscribers; this class only subscribes to FontSizeEvent.
                if (200 == object.getIntValue("code")) {
                    et_pinglun_id.setText("");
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
     * Requests one page of comments on nid, using the shared page and pageSize, and appends them
     * to the comment adapter.
     */
    private void getCommentList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("nid", nid);
        params.addBodyParameter("type", "1");
        params.addBodyParameter("Page", page + "");
        params.addBodyParameter("PageSize", pageSize + "");
        params.addBodyParameter("siteid", "1");
        LogUtils.i("nid-->" + nid);
        LogUtils.i("type-->" + "1");
        LogUtils.i("siteid-->" + "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://news.example/zl_jhxt/api.php?s=/Comment/getCommentList", params, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("result-->" + responseInfo.result);
                zhuanti_item_sv.onRefreshComplete();
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                // Any code other than 200, or a body that is not JSON, disables pull-to-load without a toast.
                if (obj != null && 200 == obj.getIntValue("code")) {
                    List<CommentBean> list = FjsonUtil.parseArray(obj.getString("data"), CommentBean.class);
                    // A null list leaves the pull mode as the last response set it.
                    if (list != null) {
                        // The comment section becomes visible only once a list has been parsed.
                        comments_news_ll.setVisibility(View.VISIBLE);
                        newdetail_comm_listview.setVisibility(View.VISIBLE);
                        commAdapter.appendData(list, mFlagRefresh);
                        commAdapter.notifyDataSetChanged();
                        // A short page means no more comments: 7 items turn pulling off, while
                        // exactly 15 enable pull-up for page 2.
                        if (list.size() < pageSize) {
                            zhuanti_item_sv.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            zhuanti_item_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                    }
                } else {
                    zhuanti_item_sv.setMode(PullToRefreshBase.Mode.DISABLED);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                TUtils.toast("获取评论失败");
                // A failed request keeps the current pull mode, so pull-up can be tried again for
                // the same raised page.
                zhuanti_item_sv.onRefreshComplete();
            }
        });

    }

    /**
     * Toggles the favorite state of the main article on the server, after the same login check as
     * popCommentActivity.
     */
    private void addCollection() {
        if (spu.getUser() == null) {
            TUtils.toast("请登录");
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
            AAnim.ActivityStartAnimation(activity);
            return;
        }
        // The icon is set to this picture before the request, and the reply then chooses the final
        // one.
        xf_newshtmldetail_iv_collection.setImageResource(R.drawable.zqzx_nd_collection);
        LogUtils.i("Type-->" + nb.getType() + "  Fid-->" + nb.getNid());

        showDialog();
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("type", "1");
        // The favorite is stored under nid, so a click before getColumns succeeds sends an empty
        // id.
        params.addBodyParameter("typeid", nid);
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("data", nb.getJson_url());
        LogUtils.i("params-->" + params.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://news.example/zl_jhxt/api.php?s=/Favorite/setFavorite", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("result-->" + responseInfo.result);
                disMissDialog();
                try {
                    JSONObject obj = JSONObject.parseObject(responseInfo.result);

                    if (200 == obj.getIntValue("code")) {
                        // A status of "1" means the item is now collected; any other status is
                        // shown as a cancelled favorite.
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
