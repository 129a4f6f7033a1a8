package com.belvaren.adapter.editcolumn;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.adapter.ListBaseAdapter;
import com.belvaren.modle.CollectionDataBean;
import com.belvaren.modle.CollectionJsonBean;
import com.belvaren.zhonglv.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 我的收藏列表适配器. The check box shows while the favourite is in edit mode (isShow).
 */
public class CollotionAdapter extends ListBaseAdapter<CollectionJsonBean> {

	/**
	 * The checked rows, keyed as CollotionActivity keys them: by the list position, one ahead of
	 * the row's index because of the list's header.
	 */
	public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	private LayoutInflater layoutInflater;

	public CollotionAdapter(Activity context) {
		super(context);
		layoutInflater = LayoutInflater.from(context);
		isSelected.clear();
	}

	/**
	 * The row's tag, so a tap in edit mode can toggle its check box.
	 */
	public static class ViewHolder {
		public ImageView imageView;
		public TextView textView;
		public CheckBox checkBox;
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_list_collotion, parent, false);
			holder.imageView = convertView.findViewById(R.id.iv_item_list_collotion);
			holder.textView = convertView.findViewById(R.id.tv_item_list_collotion);
			holder.checkBox = convertView.findViewById(R.id.check_item_list_collotion);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CollectionJsonBean bean = getItem(position);
		CollectionDataBean data = bean.getData();
		holder.textView.setText(data == null ? "" : data.getTitle());
		String img = null;
		if (data != null) {
			img = data.getImgs() != null && data.getImgs().length > 0 ? data.getImgs()[0] : data.getThumb();
		}
		ImageLoader.getInstance().displayImage(img, holder.imageView);
		// Leaving edit mode drops the row's check, so the next edit starts with none.
		if (!bean.isShow()) {
			isSelected.remove(position + 1);
		}
		holder.checkBox.setVisibility(bean.isShow() ? View.VISIBLE : View.GONE);
		holder.checkBox.setChecked(Boolean.TRUE.equals(isSelected.get(position + 1)));
		return convertView;
	}
}
