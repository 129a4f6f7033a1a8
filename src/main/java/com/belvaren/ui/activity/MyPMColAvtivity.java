/*
 * Shows a screen from mypushmsg_layout with a pull-to-refresh list and an empty-state text, whose
 * views ViewUtils injects in onCreate before init runs. MyAdapter, an inner ListBaseAdapter
 * subclass, builds rows from item_list_collotion and reuses recycled rows through a ViewHolder
 * kept in each row's tag.
 */
package com.belvaren.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.ListBaseAdapter;
import com.belvaren.modle.CollectionJsonBean;
import com.belvaren.zhonglv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyPMColAvtivity extends MBaseActivity {

    @ViewInject(R.id.title_layout_my)
    private TextView stitle_tv_content;
    @ViewInject(R.id.pushmsg_lv)
    private PullToRefreshListView pushmsg_lv;
    @ViewInject(R.id.pushmsg_tv_empty)
    private TextView pushmsg_tv_empty;

    /**
     * The page counter starts at 1, and the page size is fixed at 15 items.
     */
    private int Page = 1;
    private final static int PageSize = 15;

    /**
     * MyAdapter reads rows from this outer list by position, not from its own data.
     */
    private List<CollectionJsonBean> list = new ArrayList<CollectionJsonBean>();
    private List<Boolean> boolList = new ArrayList<Boolean>();
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypushmsg_layout);
        ViewUtils.inject(this);

        init();


    }

    private void init() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Caches a row's image, text and checkbox, so a recycled row needs no new findViewById calls.
     */
    public static class ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public CheckBox checkBox;

    }

    private class MyAdapter extends ListBaseAdapter<CollectionJsonBean> {
        public MyAdapter(Activity context) {
            super(context);
        }

        /**
         * Taken from the enclosing activity; this field initializer runs after the super(context)
         * call.
         */
        LayoutInflater inflater = MyPMColAvtivity.this.getLayoutInflater();

        @Override
        public View getMyView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in the view's tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_list_collotion, null);
                holder.imageView = convertView.findViewById(R.id.iv_item_list_collotion);
                holder.textView = convertView.findViewById(R.id.tv_item_list_collotion);
                holder.checkBox = convertView.findViewById(R.id.check_item_list_collotion);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CollectionJsonBean bean = list.get(position);

            return convertView;
        }

    }


}
