/*
 * Shows each string of the base list as a gride_item row, writing the keyword into gride_item_id;
 * a row is inflated only when no recycled view is passed in.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvaren.utils.ViewHolder;
import com.belvaren.zhonglv.R;

/**
 * The search history, one keyword a row.
 */
public class SearchRecordAdapter extends ListBaseAdapter<String> {

    public SearchRecordAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gride_item, parent, false);
        }
        TextView keyword = ViewHolder.get(convertView, R.id.gride_item_id);
        keyword.setText(list.get(position));
        return convertView;
    }
}
