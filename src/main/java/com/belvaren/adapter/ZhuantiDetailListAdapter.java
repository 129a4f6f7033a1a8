/*
 * Flattens a subject's columns into one list: each appendData call adds a SubjectItemColumnsBean
 * followed by its NewsBean items, and the adapter tells them apart by type. News rows are built by
 * NewsItemListViewAdapter.getNewsView and then sized by fontSize, which starts from SPUtil and
 * changes through setFontSize. Header rows are plain TextViews. getViewTypeCount and
 * getItemViewType keep the two kinds of row from being recycled into each other.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaren.modle.NewsBean;
import com.belvaren.modle.SubjectItemColumnsBean;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.ViewHolder;
import com.belvaren.zhonglv.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A subject's columns: a header row (view type 0) for each column, then its news (view type 1).
 */
public class ZhuantiDetailListAdapter extends BaseAdapter {

    private List<Object> rows = new ArrayList<Object>();
    private Activity context;
    private LayoutInflater inflater;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private int fontSize = SPUtil.getInstance().getTextSize();

    public ZhuantiDetailListAdapter(Activity context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends the column's header and its news (none when news is null).
     */
    public void appendData(SubjectItemColumnsBean column, List<NewsBean> news, boolean isClearOld) {
        if (isClearOld) {
            rows.clear();
        }
        // The header goes in before the news, so a column with null news still shows its name. For
        // example, column A with two news items and then column B with null give rows [A, n1, n2,
        // B], with types 0, 1, 1, 0.
        rows.add(column);
        if (news != null) {
            rows.addAll(news);
        }
    }

    /**
     * Restyles the news titles: 16, 19 or 22.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        // Redraws the visible rows so the new size applies at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    /**
     * The news of the row, null for a column header.
     */
    @Override
    public NewsBean getItem(int position) {
        Object row = rows.get(position);
        return row instanceof NewsBean ? (NewsBean) row : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItem: a NewsBean is type 1 and anything else is type 0, so a header
        // view is only handed back for a header position.
        return rows.get(position) instanceof NewsBean ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsBean nb = getItem(position);
        if (nb != null) {
            convertView = NewsItemListViewAdapter.getNewsView(inflater, mImageLoader, nb, convertView, parent);
            // Set on every bind, since a recycled news view may still have an older size.
            ViewHolder.<TextView>get(convertView, R.id.newsitem_title).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            return convertView;
        }
        // The cast holds because only a type-0 view arrives here as convertView, and type-0 views
        // are created only below as TextViews.
        TextView header = (TextView) convertView;
        if (header == null) {
            header = new TextView(context);
            header.setPadding(24, 16, 24, 16);
            header.setTextColor(context.getResources().getColor(R.color.chinalco_red));
        }
        header.setText(((SubjectItemColumnsBean) rows.get(position)).getName());
        return header;
    }
}
