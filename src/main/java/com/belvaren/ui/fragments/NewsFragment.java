/*
 * Shows the news tab: a row of text views, one per chosen channel, above a pull-to-refresh list of
 * that channel's news. onActivityCreated reads the chosen channels from the local table. When none
 * are stored, it fetches them from the server, saves them and reads them again. setChannels builds
 * the row and selects a channel, which resets paging and calls getNewsFromServer. Page,
 * mFlagRefresh and tid are shared state: each request reads them when it is built, and the reply
 * handlers read mFlagRefresh again. The fragment stays registered with EventBus from
 * onActivityCreated to onDestroy, so a saved channel order rebuilds the row.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.adapter.NewsItemListViewAdapter;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.modle.event.ChannelSortedList;
import com.belvaren.ui.activity.HtmlActivity;
import com.belvaren.ui.activity.MyEditColumnActivity;
import com.belvaren.ui.activity.NewsAlbumActivity;
import com.belvaren.ui.activity.XF_NewsHtmlDetailActivity;
import com.belvaren.ui.activity.XF_VideoActivity;
import com.belvaren.ui.activity.ZhuanTiActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.db.ChannelListDbTask;
import com.belvaren.zhonglv.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 新闻: a strip of the chosen channels and the news of the current channel, paged. The channels
 * come from the local table, filled from the server when it is empty.
 */
public class NewsFragment extends BaseFragment {
    /**
     * Number of items asked for per page. A reply shorter than this is taken as the last page.
     */
    private static final int PageSize = 15;

    @ViewInject(R.id.news_channel_ll)
    private LinearLayout news_channel_ll;
    @ViewInject(R.id.news_listview)
    private PullToRefreshListView news_listview;

    private NewsItemListViewAdapter adapter;
    private ChannelListDbTask channelTask;
    private List<NewsChannelBean> channelList;
    /**
     * The tid of the current channel. It is null until a channel is selected, and it is kept
     * across rebuilds of the row so the same channel stays shown.
     */
    private String tid;
    // page从1开始
    private int Page = 1;
    // 标志--表明是否为下拉刷新
    private boolean mFlagRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_fragment, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, matching the onEventMainThread handler
        // below.
        EventBus.getDefault().register(this);
        channelTask = new ChannelListDbTask(activity);
        adapter = new NewsItemListViewAdapter(activity);
        news_listview.setAdapter(adapter);
        // Only pull-down is enabled at first; pull-up is switched on once a full page arrives.
        news_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        news_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1, and mFlagRefresh true tells the reply handler this
                // is a first page.
                Page = 1;
                mFlagRefresh = true;
                getNewsFromServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page is raised before the request, and the reply handlers lower it again if the
                // request fails. For example, a failed load of page 3 leaves Page at 2.
                Page++;
                mFlagRefresh = false;
                getNewsFromServer();
            }
        });
        news_listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's header is position 0, so row 1 is item 0.
                openNews(adapter.getItem(position - 1));
            }
        });
        // Locally chosen channels take priority; the server is asked only when none are chosen.
        List<NewsChannelBean> list = channelTask.findChoiceList();
        if (list.isEmpty()) {
            getChannelsFromServer();
        } else {
            setChannels(list);
        }
    }

    /**
     * A video opens the video page; the others go by rtype as in the search results.
     */
    private void openNews(NewsBean nb) {
        Intent mIntent = new Intent();
        // The item goes in as a serialized extra under "newbean", the key that the album and plain
        // pages read.
        mIntent.putExtra("newbean", nb);
        mIntent.putExtra("from", "newsitem");
        // A non-empty vid takes precedence over rtype. For example, rtype "1" with a vid still
        // opens the video page.
        if (!StringUtils.isEmpty(nb.getVid())) {
            mIntent.setClass(activity, XF_VideoActivity.class);
        } else if ("1".equals(nb.getRtype()) || "5".equals(nb.getRtype()) || "6".equals(nb.getRtype())) {
            mIntent.setClass(activity, XF_NewsHtmlDetailActivity.class);
        } else if ("2".equals(nb.getRtype())) {
            mIntent.setClass(activity, NewsAlbumActivity.class);
        } else if ("3".equals(nb.getRtype()) || "7".equals(nb.getRtype())) {
            mIntent.setClass(activity, HtmlActivity.class);
        } else if ("4".equals(nb.getRtype())) {
            mIntent.setClass(activity, ZhuanTiActivity.class);
        } else {
            // Any other rtype, or none, opens nothing and plays no animation.
            return;
        }
        startActivity(mIntent);
        AAnim.ActivityStartAnimation(activity);
    }

    @OnClick(R.id.news_edit_column)
    private void editColumn(View v) {
        startActivity(new Intent(activity, MyEditColumnActivity.class));
        AAnim.ActivityStartAnimation(activity);
    }

    /**
     * The channels saved in MyEditColumnActivity.
     */
    public void onEventMainThread(ChannelSortedList event) {
        // EventBus calls this on the main thread, which setChannels needs because it changes
        // views.
        setChannels(event.getSaveTitleList());
    }

    /**
     * Rebuilds the strip and shows the current channel, or the first when it is gone.
     */
    private void setChannels(List<NewsChannelBean> list) {
        channelList = list;
        // Old views are removed first, so repeated calls do not duplicate channels.
        news_channel_ll.removeAllViews();
        int current = 0;
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            TextView tv = new TextView(activity);
            tv.setPadding(24, 0, 24, 0);
            tv.setText(list.get(i).getName());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectChannel(index);
                }
            });
            news_channel_ll.addView(tv);
            // Remembers the position of the previously shown tid. If that tid is no longer in the
            // list, current stays 0 and the first channel is shown.
            if (list.get(i).getTid().equals(tid)) {
                current = i;
            }
        }
        // With an empty list the row stays empty and no news is loaded.
        if (!list.isEmpty()) {
            selectChannel(current);
        }
    }

    private void selectChannel(int index) {
        // Only the tapped view gets the highlight colour; all the others get the normal colour.
        for (int i = 0; i < news_channel_ll.getChildCount(); i++) {
            ((TextView) news_channel_ll.getChildAt(i)).setTextColor(activity.getResources().getColor(
                    i == index ? R.color.chinalco_red : R.color.black_font_color));
        }
        // Selecting any channel, even the current one, restarts at page 1 and replaces the list.
        tid = channelList.get(index).getTid();
        Page = 1;
        mFlagRefresh = true;
        getNewsFromServer();
    }

    private void getChannelsFromServer() {
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("siteid", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://news.example/zl_jhxt/api.php?s=/News/getChannelList", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("channel--list-->" + responseInfo.result);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        if (obj != null && 200 == obj.getIntValue("code")) {
                            List<NewsChannelBean> list = FjsonUtil.parseArray(obj.getString("data"), NewsChannelBean.class);
                            // When the parsed list is null, nothing is saved and the row stays as
                            // it was.
                            if (list != null) {
                                // The full server list is saved, then read again through
                                // findChoiceList. Only chosen channels appear, in the same form as
                                // when starting from local data.
                                channelTask.saveList(list);
                                setChannels(channelTask.findChoiceList());
                            }
                        } else {
                            TUtils.toast(obj == null ? "暂无数据" : obj.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        TUtils.toast("无法连接到服务器");
                    }
                });
    }

    private void getNewsFromServer() {
        RequestParams params = RequestParamsUtils.getParams();
        // Page and PageSize are sent as text. For example, the second pull-up after a refresh
        // sends Page "3".
        params.addBodyParameter("tid", tid);
        params.addBodyParameter("Page", "" + Page);
        params.addBodyParameter("PageSize", "" + PageSize);
        params.addBodyParameter("siteid", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://news.example/zl_jhxt/api.php?s=/News/getNewsList", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Stops the refresh indicator first, on success and failure alike.
                        news_listview.onRefreshComplete();
                        LogUtils.e("news--list-->" + responseInfo.result);
                        JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                        // A non-200 code and data that did not parse both lead to the failure
                        // branch below.
                        List<NewsBean> list = obj == null || 200 != obj.getIntValue("code") ? null
                                : FjsonUtil.parseArray(obj.getString("data"), NewsBean.class);
                        if (list == null) {
                            TUtils.toast(obj == null ? "暂无数据" : "" + obj.getString("msg"));
                            // A failed pull-up asks for the same page again next time.
                            if (!mFlagRefresh) {
                                Page--;
                            }
                        } else {
                            // mFlagRefresh goes to appendData as its flag: true for a first page
                            // after a refresh or channel change, false for a pull-up page.
                            adapter.appendData(list, mFlagRefresh);
                            adapter.notifyDataSetChanged();
                            // A short page is the last one.
                            news_listview.setMode(list.size() < PageSize ? PullToRefreshBase.Mode.PULL_FROM_START
                                    : PullToRefreshBase.Mode.BOTH);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        news_listview.onRefreshComplete();
                        // A network failure uses the same rollback as the failure branch above.
                        if (!mFlagRefresh) {
                            Page--;
                        }
                        TUtils.toast("无法连接到服务器");
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onActivityCreated, so events stop reaching this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
