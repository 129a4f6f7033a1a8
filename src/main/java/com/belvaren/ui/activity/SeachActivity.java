/*
 * Runs a news search screen that switches between two panes: ll_root_id holds hot keywords in a
 * grid plus the locally stored search history, while search_listview_id shows paged results.
 * Typing hides the history pane and clears results, and clearing the text brings the history back.
 * Every way of starting a search (button, keyboard search action, Enter, search text, hot keyword
 * or history item) ends in reflushListView, which drives the stored refreshListener. Its pull-down
 * path saves the keyword and loads page 1, and its pull-up path loads the next page. getSearchData
 * shares the page and isRefresh fields with those handlers and rolls page back when a load-more
 * fails.
 */
package com.belvaren.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.ListDataSetObserver;
import com.belvaren.adapter.NewsItemListViewAdapter;
import com.belvaren.adapter.SearchRecordAdapter;
import com.belvaren.modle.HotSearchBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.RequestParamsUtils;
import com.belvaren.utils.StringUtils;
import com.belvaren.utils.TUtils;
import com.belvaren.utils.db.SearchRecordDbTask;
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
import java.util.Collections;
import java.util.List;

public class SeachActivity extends MBaseActivity {

    @ViewInject(R.id.search_listview_id)
    private PullToRefreshListView    search_listview_id;
    @ViewInject(R.id.search_edittext_id)
    private EditText                 search_edittext_id;
    @ViewInject(R.id.text_search_id)
    private TextView                 text_search_id;
    @ViewInject(R.id.search_clear_ll)
    private LinearLayout             search_clear_ll;
    @ViewInject(R.id.text_remove_id)
    private TextView                 text_remove_id;
    private NewsItemListViewAdapter  adapter;
    /**
     * True for a page-1 load that replaces the list, false for a load-more that appends;
     * getSearchData reads it both to choose replace or append and to decide whether to roll page
     * back on failure.
     */
    private boolean                  isRefresh = false;//是否刷新
    /**
     * Current 1-based page. Pull-up raises it before the request and the failure paths lower it
     * again, so after a failed load of page 3 it returns to 2 and the next pull asks for page 3
     * again.
     */
    private int                      page      = 1;                                              //加载第几页
    /**
     * Also the test for more results: a response shorter than this turns pull-up off.
     */
    private static final int         pageSize  = 15;

    //----------------搜索记录---
    @ViewInject(R.id.ll_root_id)
    private LinearLayout             ll_root_id;
    @ViewInject(R.id.search_grid_id)
    private GridView                 search_grid_id;
    @ViewInject(R.id.search_record_lv)
    private ListView                 search_record_lv;
    /**
     * Local keyword history store, read by updateRecordListView and written by the pull-down
     * handler and the search button.
     */
    private SearchRecordDbTask       searchTask;
    private GridViewAdapter          adapter2;
    private SearchRecordAdapter      recordAdapter;
    /**
     * Kept in a field so reflushListView can call the pull-down handler directly rather than
     * waiting for a user gesture.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main_layout);
        ViewUtils.inject(this);
        // initData must run first because the handlers set up in initView use searchTask.
        initData();
        initView();
        // History is loaded after initView because updateRecordListView uses recordAdapter and
        // views set up there.
        updateRecordListView();
    }

    @OnClick(R.id.back_leftbtn_iv)
    private void goback(View v) {
        finish();
    }

    private void initData() {
        searchTask = new SearchRecordDbTask(activity);
    }

    private void initView() {
        // Results stay hidden until a search runs, so the history pane is what shows first.
        search_listview_id.setVisibility(View.GONE);
        adapter2 = new GridViewAdapter(SeachActivity.this);
        search_grid_id.setAdapter(adapter2);


        // The hot-keyword callback only touches adapter2, which is already attached to the grid at
        // this point.
        getHotSearchData();

        adapter = new NewsItemListViewAdapter(activity);
        search_listview_id.setAdapter(adapter);
        // Pulling stays disabled until reflushListView enables pull-down, so the list cannot be
        // refreshed before any query exists.
        search_listview_id.setMode(PullToRefreshBase.Mode.DISABLED);

        recordAdapter = new SearchRecordAdapter(activity);
        recordAdapter.registerDataSetObserver(new ListDataSetObserver(search_record_lv));
        search_record_lv.setAdapter(recordAdapter);

        search_listview_id.setOnRefreshListener(refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
                String con = search_edittext_id.getText().toString();

                // An empty query turns pulling back off and sends nothing. A non-empty one is
                // saved to history first, then page is reset to 1 and isRefresh marks the result
                // as a replacement for the current list.
                if (con == null || "".equals(con)) {
                    TUtils.toast("请输入内容");
                    search_listview_id.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    searchTask.addKeyword(con);
                    isRefresh = true;
                    page = 1;
                    getSearchData(con);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
                String con = search_edittext_id.getText().toString();
                if (con == null || "".equals(con)) {
                    TUtils.toast("请输入内容");
                } else {
                    isRefresh = false;
                    // page is raised before the request; getSearchData lowers it again if this
                    // load fails or brings no data.
                    page += 1;
                    getSearchData(con);
                }
            }
        });


        // gridview事件
        search_grid_id.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Setting the text fires afterTextChanged, which already hides the history pane
                // and clears old results; the search itself then starts through reflushListView.
                String data = ((HotSearchBean) adapter2.getItem(position)).getContent();
                search_edittext_id.setText(data);
                ll_root_id.setVisibility(View.GONE);
                reflushListView();
            }
        });


        search_edittext_id.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String ss = s.toString();

                // Non-empty text shows the clear and search controls and hides the cancel control.
                // Results are emptied on every keystroke so hits for an older query are not shown
                // next to the new text.
                if (ss.length() > 0) {
                    search_clear_ll.setVisibility(View.VISIBLE);
                    text_search_id.setVisibility(View.VISIBLE);
                    text_remove_id.setVisibility(View.GONE);

                    ll_root_id.setVisibility(View.GONE);
                    adapter.clear();
                    adapter.notifyDataSetChanged();

                } else if (TextUtils.isEmpty(ss)) {
                    search_clear_ll.setVisibility(View.GONE);
                    text_search_id.setVisibility(View.GONE);
                    text_remove_id.setVisibility(View.VISIBLE);

                    ll_root_id.setVisibility(View.VISIBLE);

                    updateRecordListView();


                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        //回车
        search_edittext_id.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard's search action. Unlike the search button, an empty field
                // still reaches reflushListView, where the pull-down handler shows the prompt and
                // turns pulling off.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    ll_root_id.setVisibility(View.GONE);
                    reflushListView();
                    return true;
                }
                return false;
            }
        });
        search_edittext_id.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to the key-down of Enter, which it consumes; the matching key-up
                // returns false. With an empty field it just hides the keyboard.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    if (!StringUtils.isEmpty(search_edittext_id.getText().toString())) {
                        reflushListView();
                    }
                    return true;

                }
                return false;
            }

        });

        search_listview_id.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one because the pull-to-refresh list puts its header
                // row at position 0 of the wrapped ListView.
                NewsBean nb = adapter.getItem(position - 1);
                Intent mIntent = new Intent();
                mIntent.putExtra("newbean", nb);
                mIntent.putExtra("from", "newsitem");
                TextView title = view.findViewById(R.id.newsitem_title);
                if (title != null) {
                    title.setTextColor(getResources().getColor(R.color.grey_font));
                }
                // rtype picks the detail screen: 1, 5 and 6 open XF_NewsHtmlDetailActivity, 3 and
                // 7 open HtmlActivity, 2 opens NewsAlbumActivity and 4 opens ZhuanTiActivity. Any
                // other value, null included, opens nothing, though the title has already been
                // greyed.
                if ("1".equals(nb.getRtype())) {// 直接跳转content进行htnl展示；

                    mIntent.setClass(activity, XF_NewsHtmlDetailActivity.class);

                } else if ("2".equals(nb.getRtype())) {
                    mIntent.setClass(activity, NewsAlbumActivity.class);

                } else if ("3".equals(nb.getRtype())) {
                    mIntent.setClass(activity, HtmlActivity.class);

                } else if ("4".equals(nb.getRtype())) {
                    mIntent.setClass(activity, ZhuanTiActivity.class);

                } else if ("5".equals(nb.getRtype())) {
                    mIntent.setClass(activity, XF_NewsHtmlDetailActivity.class);

                } else if ("6".equals(nb.getRtype())) {
                    mIntent.setClass(activity, XF_NewsHtmlDetailActivity.class);

                } else if ("7".equals(nb.getRtype())) {
                    mIntent.setClass(activity, HtmlActivity.class);
                } else {
                    return;
                }

                activity.startActivityForResult(mIntent, 0);
                AAnim.ActivityStartAnimation(activity);
            }

        });
        search_record_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A history entry is handled like a hot keyword: fill the field, hide the history
                // pane, run the search.
                String con = recordAdapter.getItem(position);
                search_edittext_id.setText(con);
                ll_root_id.setVisibility(View.GONE);
                reflushListView();
            }
        });
    }

    //搜索方法
    @OnClick(R.id.search_btn_id)
    private void search(View view) {
        String con = search_edittext_id.getText().toString();
        // Empty input shows a prompt and disables pulling. Otherwise the keyword is saved, the
        // keyboard is hidden and the search starts.
        if (con == null || "".equals(con)) {
            TUtils.toast("请输入内容");
            search_listview_id.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            ll_root_id.setVisibility(View.GONE);
            searchTask.addKeyword(con);
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(search_edittext_id.getWindowToken(), 0);
            reflushListView();
        }
    }

    @OnClick({R.id.text_remove_id, R.id.search_clear_ll, R.id.text_search_id, R.id.search_clear_tv})
    private void clean(View view) {
        // The first switch handles the clear, search-text and cancel controls and the second
        // handles the history wipe. Each view id matches a case in at most one of them.
        switch (view.getId()) {
            case R.id.search_clear_ll:
                search_clear_ll.setVisibility(View.GONE);
                text_remove_id.setVisibility(View.VISIBLE);
                text_search_id.setVisibility(View.GONE);

                // Setting empty text also fires afterTextChanged, which shows the history pane
                // again.
                search_edittext_id.setText("");
                adapter.clear();
                adapter.notifyDataSetChanged();
                break;
            case R.id.text_search_id:
                ll_root_id.setVisibility(View.GONE);
                reflushListView();
                break;
            case R.id.text_remove_id:
                finish();
                break;
        }
        switch (view.getId()) {
            case R.id.search_clear_tv:
                // Wipes stored history and empties the visible list; the history pane itself stays
                // visible.
                searchTask.deleteAll();
                recordAdapter.clear();
                recordAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Shows the result list, enables pull-down, and triggers a refresh after 400 ms.
     * setRefreshing(true) shows the header and onPullDownToRefresh runs, which reads the input,
     * saves the keyword and requests page 1. Every search path therefore funnels into that handler.
     */
    private void reflushListView() {
        LogUtils.i("pull--visible");
        search_listview_id.setVisibility(View.VISIBLE);
        // PULL_FROM_START allows pull-down only; getSearchData later switches to BOTH once a full
        // page arrives.
        search_listview_id.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        search_listview_id.postDelayed(new Runnable() {

            @Override
            public void run() {
                search_listview_id.setRefreshing(true);
                refreshListener.onPullDownToRefresh(search_listview_id);

            }
        }, 400);
    }

    private void updateRecordListView() {
        List<String> list = searchTask.findALL();
        if (list != null && list.size() > 0) {
            // The stored list is shown back to front.
            Collections.reverse(list);
        }
        LogUtils.i("收藏数据--->" + null);
        // A null or empty history changes nothing, so a list cleared earlier stays empty. A
        // non-empty one shows the history pane, hides results and passes true to appendData, the
        // same flag getSearchData uses for a page-1 reload.
        if (list != null && list.size() > 0) {
            LogUtils.i("收藏数据--->" + list.get(0).toString());

            ll_root_id.setVisibility(View.VISIBLE);
            search_listview_id.setVisibility(View.GONE);
            recordAdapter.appendData(list, true);
            recordAdapter.notifyDataSetChanged();
            search_record_lv.setAdapter(recordAdapter);
        }

    }


    private void getHotSearchData() {

        httpUtils.send(HttpRequest.HttpMethod.GET, "http://news.example/api.php?s=/Search/getHot", new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("hotresult-->" + responseInfo.result);
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj == null) {
                    TUtils.toast("暂无热搜数据");
                } else {
                    if (200 == obj.getIntValue("code")) {
                        List<HotSearchBean> mylist = FjsonUtil.parseArray(obj.getString("data"), HotSearchBean.class);
                        if (mylist == null) {
                            TUtils.toast("暂无数据");
                        } else {
                            List<HotSearchBean> mylist2 = new ArrayList<HotSearchBean>();

                            // 最多显示4条热搜
                            for (int i = 0; i < 4 && i < mylist.size(); i++) {
                                mylist2.add(mylist.get(i));
                            }

                            // setData swaps the adapter's list reference, so notifyDataSetChanged
                            // is needed to redraw the grid.
                            adapter2.setData(mylist2);
                            adapter2.notifyDataSetChanged();

                        }
                    } else {
                        TUtils.toast(obj.getString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
        });
    }

    /**
     * Backs the hot-keyword grid with a list that setData replaces by reference. It starts empty,
     * so getCount is 0 until the response arrives.
     */
    private class GridViewAdapter extends BaseAdapter {

        protected LayoutInflater     inflater;
        List<HotSearchBean> listhot;

        public GridViewAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            listhot = new ArrayList<HotSearchBean>();
        }

        public void setData(List<HotSearchBean> listhot) {
            this.listhot = listhot;
        }

        @Override
        public int getCount() {
            return listhot.size();
        }

        @Override
        public Object getItem(int position) {
            return listhot.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled cells are reused as they are; only their text is rebound for the new
            // position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gride_item, null);
            }

            TextView textView = convertView.findViewById(R.id.gride_item_id);
            textView.setText(listhot.get(position).getContent());

            return convertView;
        }
    }

    //  搜索内容请求数据
    private void getSearchData(String content) {
        RequestParams params = RequestParamsUtils.getParams();
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("content", content);
        // Page and PageSize are sent as strings under capitalised keys. page is whatever the pull
        // handlers last set: 1 after a refresh, one higher after each pull-up.
        params.addBodyParameter("Page", page + "");
        params.addBodyParameter("PageSize", pageSize + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://news.example/api.php?s=/Search/getSearch", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                LogUtils.e("result-->" + responseInfo.result);

                // Done before parsing, so the refresh header closes on every success path,
                // including empty or unparsable bodies.
                search_listview_id.onRefreshComplete();

                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                if (obj == null) {
                    TUtils.toast("暂无数据");
                } else {
                    if (200 == obj.getIntValue("code")) {
                        List<NewsBean> l = FjsonUtil.parseArray(obj.getString("data"), NewsBean.class);
                        // No parsable data: a load-more puts page back so the next pull asks for
                        // the same page again, while a refresh leaves page at 1. The list and pull
                        // mode are left unchanged.
                        if (l == null) {
                            TUtils.toast("暂无数据");
                            if (!isRefresh) {
                                page -= 1;
                            }
                        } else {
                            adapter.appendData(l, isRefresh);
                            // With pageSize 15, a page of 15 items enables both directions so
                            // pulling up asks for page + 1; a page of 9 items means no more data,
                            // so only pull-down remains.
                            if (l.size() < pageSize) {
                                search_listview_id.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                search_listview_id.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            LogUtils.e("size-->" + l.size());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Shows the server's msg text. A load-more puts page back, and pull-up is
                        // turned off until a later full page turns it on again.
                        TUtils.toast(obj.getString("msg"));
                        if (!isRefresh) {
                            page -= 1;
                        }
                        search_listview_id.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                TUtils.toast("服务器未响应");
                search_listview_id.onRefreshComplete();
                // A load-more puts page back. A failed refresh keeps page at 1 and the list's
                // current contents.
                if (!isRefresh) {
                    page -= 1;
                }
                search_listview_id.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//刷新失败，编程从顶部拉
            }
        });
    }

}
