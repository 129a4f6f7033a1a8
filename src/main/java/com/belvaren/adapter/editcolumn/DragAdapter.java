package com.belvaren.adapter.editcolumn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaren.modle.NewsChannelBean;
import com.belvaren.zhonglv.R;

import java.util.List;

/**
 * The channel tiles of MyEditColumnActivity, each showing a channel's name. type 0 is the grid of
 * the chosen channels, 1 a grid of the others; both show their tiles alike.
 */
public class DragAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NewsChannelBean> channelList;

	public DragAdapter(Context context, List<NewsChannelBean> channelList, int type) {
		this.inflater = LayoutInflater.from(context);
		this.channelList = channelList;
	}

	/**
	 * The live list behind the tiles, so changes to its channels show and are saved.
	 */
	public List<NewsChannelBean> getAdapterData() {
		return channelList;
	}

	public void deleteDataAtPosition(int position) {
		channelList.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * position -1 appends the channel at the end.
	 */
	public void addDataAtPosition(NewsChannelBean channel, int position) {
		if (position == -1) {
			channelList.add(channel);
		} else {
			channelList.add(position, channel);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return channelList.size();
	}

	@Override
	public Object getItem(int position) {
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gride_item, parent, false);
		}
		TextView gride_item_id = convertView.findViewById(R.id.gride_item_id);
		gride_item_id.setText(channelList.get(position).getName());
		return convertView;
	}
}
