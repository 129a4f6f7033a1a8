/*
 * Binds one entry of a life-detail list to a row: the row layout is reused or inflated, the entity
 * at the position is read from the inherited list, and its image, author, optional subject, date
 * and message are filled in. The image is loaded by the inherited image loader with the small
 * display option.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.modle.LifeItemContentEntity;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.ViewHolder;
import com.belvaren.zhonglv.R;

/**
 * 生活详细内容适配器
 *
 */
public class LifeItemContentAdapter extends ListBaseAdapter<LifeItemContentEntity> {

	public LifeItemContentAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		// Inflating with attachToRoot false takes layout params from the parent without adding the
		// row to it, leaving the list view to attach it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.life_item_content, parent,
					false);
		}
		ImageView imageView = ViewHolder.get(convertView, R.id.lic_img);
		TextView name = ViewHolder.get(convertView, R.id.lic_name);
		TextView content = ViewHolder.get(convertView, R.id.lic_content);
		TextView time = ViewHolder.get(convertView, R.id.lic_time);
		TextView life_content_message = ViewHolder.get(convertView, R.id.life_content_message);
		LifeItemContentEntity bean = list.get(position);
		mImageLoader.displayImage(bean.getImg_url(), imageView,
				DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.Small));
		name.setText(bean.getAuthor());
		String sub = bean.getSubject();
		// A null subject also takes this branch, because "".equals(null) is false.
		if(!"".equals(sub)){
			content.setVisibility(View.VISIBLE);
			content.setText(sub);
		} else {
			// recycled rows must not keep a previous item's subject
			content.setVisibility(View.GONE);
		}
		time.setText(bean.getDbdateline());
		life_content_message.setText(bean.getMessage());
		return convertView;
	}

}
