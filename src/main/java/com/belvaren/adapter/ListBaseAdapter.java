package com.belvaren.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the rows; subclasses build each row in getMyView.
 * list, inflater and mImageLoader are package-private on purpose.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

    List<T> list = new ArrayList<T>();
    LayoutInflater inflater;
    ImageLoader mImageLoader = ImageLoader.getInstance();
    protected Activity context;

    public ListBaseAdapter(Activity context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public abstract View getMyView(int position, View convertView, ViewGroup parent);

    /**
     * Drops the old rows first when isClearOld is set. Callers notify the change themselves.
     */
    public void appendData(List<T> data, boolean isClearOld) {
        if (isClearOld) {
            list.clear();
        }
        if (data != null) {
            list.addAll(data);
        }
    }

    public void clear() {
        list.clear();
    }

    public void removeOld() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getMyView(position, convertView, parent);
    }
}
