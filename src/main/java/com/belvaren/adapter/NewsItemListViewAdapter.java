/*
 * Shows each NewsBean as a news_item_layout row. getMyView passes the base class's inflater, image
 * loader and the bean at the position to the static getNewsView, which ZhuantiDetailListAdapter
 * also calls for its news rows, so both lists bind news the same way.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.modle.NewsBean;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.ViewHolder;
import com.belvaren.zhonglv.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The news list: title, time and the first image of each item.
 */
public class NewsItemListViewAdapter extends ListBaseAdapter<NewsBean> {

    public NewsItemListViewAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        return getNewsView(inflater, mImageLoader, list.get(position), convertView, parent);
    }

    /**
     * A news_item_layout row for nb; ZhuantiDetailListAdapter's news rows are built here too.
     */
    static View getNewsView(LayoutInflater inflater, ImageLoader imageLoader, NewsBean nb, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_item_layout, parent, false);
        }
        TextView title = ViewHolder.get(convertView, R.id.newsitem_title);
        TextView time = ViewHolder.get(convertView, R.id.newsitem_time);
        ImageView img = ViewHolder.get(convertView, R.id.newsitem_img);
        title.setText(nb.getTitle());
        time.setText(nb.getUpdate_time());
        // Only the first image is loaded. A null or empty imgs array hides the image view with
        // GONE, so the title takes its space. Visibility is set in both branches because a
        // recycled row may still carry the previous item's setting.
        if (nb.getImgs() != null && nb.getImgs().length > 0) {
            img.setVisibility(View.VISIBLE);
            imageLoader.displayImage(nb.getImgs()[0], img, DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.Small));
        } else {
            img.setVisibility(View.GONE);
        }
        return convertView;
    }
}
