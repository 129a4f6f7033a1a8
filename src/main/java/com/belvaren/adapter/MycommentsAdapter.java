/*
 * Binds one comment to a row using a holder kept in the row's tag. The layout is inflated and a
 * NoteItem built only for new rows, while reused rows get their holder back from the tag. The
 * avatar, nickname, date and content of the comment at the position are then filled in.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.modle.CommentBean;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.zhonglv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MycommentsAdapter extends ListBaseAdapter<CommentBean>{

	public MycommentsAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		NoteItem noteItem;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.note_comment_item_layout,
					parent, false);
			noteItem = new NoteItem(convertView);
			convertView.setTag(noteItem);
		} else {
			// The cast relies on each view passed back here having been created by the branch
			// above, which sets a NoteItem tag.
			noteItem = (NoteItem) convertView.getTag();
		}
		CommentBean nib = list.get(position);
		mImageLoader.displayImage(nib.getAvatar_path(),
				noteItem.newscomment_avatar, DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.retRound));
		noteItem.note_title_id.setText(nib.getNickname());
		noteItem.note_data_id.setText(nib.getDateline());
		noteItem.note_content_id.setText(nib.getContent());
		return convertView;
	}
	
	private static class NoteItem {
		@ViewInject(R.id.newscomment_avatar)
		private ImageView newscomment_avatar;
		@ViewInject(R.id.note_title_id)
		private TextView note_title_id;
		@ViewInject(R.id.note_data_id)
		private TextView note_data_id;
		@ViewInject(R.id.note_content_id)
		private TextView note_content_id;

		public NoteItem(View v) {
			// xUtils fills each @ViewInject field with the child view of v that has the matching
			// id.
			ViewUtils.inject(this, v);
		}
	}

}
