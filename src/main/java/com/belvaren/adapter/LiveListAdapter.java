/*
 * Binds one live-stream entry to a row, filling its title and creation time and loading its cover
 * with the retRound display option; the row layout is inflated only when no reusable view is
 * supplied.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.modle.LiveBean;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.ViewHolder;
import com.belvaren.zhonglv.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * 直播列表内容适配器
 *
 */
public class LiveListAdapter extends ListBaseAdapter<LiveBean> {
	public LiveListAdapter(Activity c) {
		super(c);
	}

	/**
	 * Adds nothing of its own; the call goes straight to the inherited implementation with the
	 * same data and clear flag.
	 */
	@Override
	public void appendData(List<LiveBean> data, boolean isClearOld) {
		super.appendData(data, isClearOld);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.live_item_layout, parent, false);
		}
		// Logs the position each time a row is bound, so scrolling writes one entry per row shown.
		LogUtils.i("position" + position);
		ImageView live_img = ViewHolder.get(convertView, R.id.live_img);
		TextView live_title = ViewHolder.get(convertView, R.id.live_title);
		TextView live_time = ViewHolder.get(convertView, R.id.live_time);
		LiveBean klb = list.get(position);
		live_title.setText(klb.getTitle());
		live_time.setText(klb.getCreate_time());
		mImageLoader.displayImage(klb.getCover(), live_img,
				 DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.retRound));
		return convertView;
	}
}
