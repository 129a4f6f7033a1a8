/*
 * Shows a photo album. It works out the album URL from the intent and sends one GET with
 * HttpUtils. It parses the reply with FjsonUtil and hands the photo objects to a private adapter
 * that draws each picture and caption. Pull to refresh is off, so the list loads once per screen,
 * and an empty text view shows while there are no rows. Errors only show a toast.
 */
package com.belvaren.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.adapter.ListBaseAdapter;
import com.belvaren.modle.NewsBean;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.zhonglv.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A photo album: fetches "json_url" (or that of the "newbean" item), {code, data: [{img, desc}]},
 * and lists each photo with its caption.
 */
public class NewsAlbumActivity extends MBaseActivity {

    @ViewInject(R.id.title_layout_my)
    private TextView title_layout_my;
    @ViewInject(R.id.ptrlistview_activity_activitis)
    private PullToRefreshListView ptrlistview_activity_activitis;
    @ViewInject(R.id.tv_empty_acticitis_activity)
    private TextView tv_empty_acticitis_activity;
    private AlbumAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activitis);
        ViewUtils.inject(this);
        NewsBean nb = (NewsBean) getIntent().getSerializableExtra("newbean");
        // An explicit "json_url" extra wins over the item's own json_url. When neither is given,
        // url stays null.
        String url = getIntent().getStringExtra("json_url");
        if (url == null && nb != null) {
            url = nb.getJson_url();
        }
        // Without an item, the title falls back to the generic album label.
        title_layout_my.setText(nb == null ? "图集" : nb.getTitle());
        // DISABLED turns off both pull directions, because the album has no paging.
        ptrlistview_activity_activitis.setMode(PullToRefreshBase.Mode.DISABLED);
        // The empty view stays visible until rows arrive, including after any failure.
        ptrlistview_activity_activitis.setEmptyView(tv_empty_acticitis_activity);
        adapter = new AlbumAdapter(activity);
        ptrlistview_activity_activitis.setAdapter(adapter);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
                // Only code 200 counts as success. A null obj, meaning nothing was parsed, goes to
                // the else branch the same way as a server error does.
                if (obj != null && 200 == obj.getIntValue("code")) {
                    // Passes true to appendData, the same flag NewsFragment passes for a first
                    // page.
                    adapter.appendData(FjsonUtil.parseArray(obj.getString("data"), JSONObject.class), true);
                    adapter.notifyDataSetChanged();
                } else {
                    // With no parsed reply, a fixed no-data message is shown; otherwise the
                    // server's msg text is shown.
                    TUtils.toast(obj == null ? "暂无数据" : obj.getString("msg"));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure only a toast appears; the list stays empty and shows the
                // empty view.
                TUtils.toast("服务器未响应");
            }
        });
    }

    @OnClick(R.id.leftbtn_layout_my)
    private void goback(View v) {
        finish();
    }

    /**
     * A static nested class, so it keeps no hidden reference to the outer activity and uses only
     * the context given to its constructor.
     */
    private static class AlbumAdapter extends ListBaseAdapter<JSONObject> {

        AlbumAdapter(Activity context) {
            super(context);
        }

        @Override
        public View getMyView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when one is given; a row is inflated only when convertView
            // is null.
            if (convertView == null) {
                convertView = context.getLayoutInflater().inflate(R.layout.album_item_layout, parent, false);
            }
            JSONObject photo = getItem(position);
            // Each photo object is read by its "img" and "desc" keys, and a key that is missing
            // gives null from getString. Images use the Long display options from
            // DisplayOptionFactory.
            ImageLoader.getInstance().displayImage(photo.getString("img"), (ImageView) convertView.findViewById(R.id.album_item_img),
                    DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.Long));
            ((TextView) convertView.findViewById(R.id.album_item_desc)).setText(photo.getString("desc"));
            return convertView;
        }
    }
}
