/*
 * Binds one life category to a grid cell: the cell layout is reused or inflated, then the entity
 * at the position supplies an icon and a name, with the icon loaded using the small display
 * option.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.modle.LifeItemEntity;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.ViewHolder;
import com.belvaren.zhonglv.R;

/**
 * 生活适配器
 * 
 */
public class LiftGridAdapter extends ListBaseAdapter<LifeItemEntity> {

	public LiftGridAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.life_item, parent,
					false);
		}
		// Views are fetched by id on every call through ViewHolder.get, whether the cell was just
		// inflated or reused.
		ImageView imageView = ViewHolder.get(convertView, R.id.life_item_imv);
		TextView textView =  ViewHolder.get(convertView, R.id.life_item_name);
		LifeItemEntity bean = list.get(position);
		mImageLoader.displayImage(bean.getIcon(), imageView,
				DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.Small));
		textView.setText(bean.getName());
		return convertView;
	}

}
