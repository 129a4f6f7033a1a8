/*
 * Shows a paged, pull-to-refresh list of activities loaded from the server, and opens a detail
 * screen for a tapped row. init wires the list, adapter and refresh listeners, then after 500 ms
 * starts the first load. Each pull sets Page and mFlagRefresh before GetActivityFromServer posts
 * page, pagesize and siteid. The response callback hands the parsed page to the adapter, allows
 * pull-up only when a full page of 15 arrived, and steps Page back when a load-more fails. Tapping
 * a row passes its id to ActivityInfoActivity.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.ActivitisAdapter;
import com.belvaren.modle.ActivityBean;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.zhonglv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ActivitisActivity extends MBaseActivity implements ActivitisAdapter.OnClickCallback{
    @ViewInject(R.id.ptrlistview_activity_activitis)
    private PullToRefreshListView ptrlistview;
    @ViewInject(R.id.tv_empty_acticitis_activity)
    private TextView tv_empty_acticitis_activity;
    private ActivitisAdapter adapter;
    /**
     * Sent as pagesize, and also the threshold for deciding whether another page may exist: a page
     * shorter than this turns pull-up off.
     */
    private static final int PageSize = 15;
    /**
     * One-based page number. A pull-up increments it before the request and the failure paths
     * decrement it, so the next pull-up asks for the same page again.
     */
    private int Page = 1;
    /**
     * True while the pending request is a pull-down reload of page 1 rather than a pull-up. It is
     * passed to appendData and decides whether Page is rolled back; the callbacks reset it to
     * false after a response.
     */
    private boolean mFlagRefresh = true;

    /**
     * Holds the most recently parsed page, reassigned on every successful response.
     */
    List<ActivityBean.DataEntity> mlist;
    @ViewInject(R.id.title_layout_my)
    private TextView title_layout_my;

    /**
     * Handles message what 1 carrying an ArrayList in obj the same way onSuccess handles a page;
     * for any message it ends the refresh animation and clears mFlagRefresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ptrlistview.onRefreshComplete();
            switch (msg.what) {
                case 1:
                    ArrayList<ActivityBean.DataEntity> list = (ArrayList<ActivityBean.DataEntity>) msg.obj;
                    adapter.appendData(list, mFlagRefresh);
                    adapter.notifyDataSetChanged();
                    // For example, 15 items enable both pull directions, while 9 items leave only
                    // pull-down.
                    if (list.size() >= PageSize) {
                        ptrlistview.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        ptrlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    break;
            }
            mFlagRefresh = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activitis);
        // Injection must run before any annotated view field is touched, otherwise those fields
        // are still null.
        ViewUtils.inject(this);
        title_layout_my.setText("活动");
        init();
    }

    private void init() {
        mlist = new ArrayList<>();
        ptrlistview.setEmptyView(tv_empty_acticitis_activity);
        // Only pull-down is allowed until a response shows a full page.
        ptrlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new ActivitisAdapter(activity,this);
        ptrlistview.setAdapter(adapter);
        ptrlistview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refreshable ListView's first row is the library's header, so list position 1
                // maps to adapter item 0.
                LogUtils.e("getId()" + adapter.getItem(position-1).getId());
                activityItemClick(parent,view, position, id);
            }
        });
        ptrlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ptrlistview.getLoadingLayoutProxy().setPullLabel("下拉刷新");//下拉刷新
                // A pull-down always restarts from page 1.
                Page = 1;
                mFlagRefresh = true;
                GetActivityFromServer();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ptrlistview.getLoadingLayoutProxy().setPullLabel("");//上拉刷新
                // For example, with pages 1 and 2 shown, Page becomes 3 for this request.
                Page++;
                mFlagRefresh = false;
                GetActivityFromServer();
            }
        });
        // After 500 ms, shows the refreshing indicator and starts the first load; mFlagRefresh is
        // still true from its initializer, so this counts as a reload.
        ptrlistview.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrlistview.setRefreshing(true);
                // The list does not call its listener on setRefreshing.
                GetActivityFromServer();
            }
        },500);
    }

    private void GetActivityFromServer() {
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("page", ""+Page);
        params.addBodyParameter("pagesize",""+PageSize);
        params.addBodyParameter("siteid", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://portal.example/zl_jhxt/api.php?s=/Activity/getactivitys",params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ptrlistview.onRefreshComplete();
                        LogUtils.e("collection--list-->" + responseInfo.result);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        // If the response cannot be parsed, pull-up is disabled, but Page and
                        // mFlagRefresh are left unchanged.
                        if (null == obj) {
                            ptrlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//去掉底部
                        }else {
                            if (200==obj.getIntValue("code")) {

                                mlist = FjsonUtil.parseArray(obj.getString("data"), ActivityBean.DataEntity.class);
                                // If the data array is missing or unparsable, a load-more steps
                                // Page back. The early return skips the reset below, so a reload
                                // stays flagged as a reload.
                                if (null==mlist){
                                    if(!mFlagRefresh){
                                        Page--;
                                    }
                                    return;
                                }
                                LogUtils.i("listsize-->"+mlist.size());

                                adapter.appendData(mlist, mFlagRefresh);
                                adapter.notifyDataSetChanged();
                                // For example, 15 items keep pull-up available, while 14 or fewer
                                // mean this was the last page.
                                if (mlist.size() < PageSize) {  //不够一页了，就只能刷新
                                    ptrlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    ptrlistview.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            } else {
                                // For a non-200 code, the server's msg is shown and a load-more's
                                // page increment is undone.
                                TUtils.toast("" + obj.getString("msg"));
                                if(!mFlagRefresh){
                                    Page--;
                                }
                            }
                            // Any later load counts as a load-more unless a pull-down sets the
                            // flag again.
                            mFlagRefresh = false;
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ptrlistview.onRefreshComplete();
                        // For example, a failed request for page 3 sets Page back to 2, so the
                        // next pull-up retries page 3.
                        if(!mFlagRefresh){
                            Page--;
                        }
                        mFlagRefresh = false;
                        TUtils.toast("无法连接到服务器");
                    }
                });
    }

    @OnClick(R.id.leftbtn_layout_my)
    public void goback(View v) {
        try {
            activity.onBackPressed();
        } catch (Exception e) {
        }
    }
    @Override
    public void click(View view) {

    }

    private void activityItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same header offset as the click listener.
        ActivityBean.DataEntity cb = adapter.getItem(position-1);
        Intent intent = new Intent();
        // ActivityInfoActivity reads this "id" extra to build the address it loads.
        intent.putExtra("id",cb.getId());
        intent.setClass(ActivitisActivity.this, ActivityInfoActivity.class);
        startActivity(intent);
        AAnim.ActivityStartAnimation(activity);

    }


    @Override
    protected void onDestroy() {
        handler.removeCallbacks(null);
        super.onDestroy();
    }
}
