package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.modle.ActivityBean;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.ViewHolder;
import com.belvaren.zhonglv.R;

/**
 * 活动列表适配器: each row shows an activity's picture, title and time.
 */
public class ActivitisAdapter extends ListBaseAdapter<ActivityBean.DataEntity> {

	/**
	 * For a button inside a row. The rows hold no button of their own, so a tap goes to the list's
	 * item click alone.
	 */
	public interface OnClickCallback {
		void click(View view);
	}

	public ActivitisAdapter(Activity c, OnClickCallback callback) {
		super(c);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_item, parent, false);
		}
		ImageView activity_item_img = ViewHolder.get(convertView, R.id.activity_item_img);
		TextView activity_item_title = ViewHolder.get(convertView, R.id.activity_item_title);
		TextView activity_item_time = ViewHolder.get(convertView, R.id.activity_item_time);
		ActivityBean.DataEntity bean = list.get(position);
		activity_item_title.setText(bean.getTitle());
		activity_item_time.setText(bean.getTime());
		mImageLoader.displayImage(bean.getThumb(), activity_item_img,
				DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.Small));
		return convertView;
	}
}
