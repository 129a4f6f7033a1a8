/*
 * Builds each comment row as a vertical LinearLayout holding the inflated note_comment_item_layout
 * and, below it, an indented container of reply lines, then refills both from the CommentBean at
 * the position. A tap on the comment text or on a reply line goes through a ReplyClick, which
 * hands that bean to the listener given to setChildCommentListener.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.modle.CommentBean;
import com.belvaren.utils.DisplayOptionFactory;
import com.belvaren.utils.ViewHolder;
import com.belvaren.zhonglv.R;

/**
 * The comments of a page: each row is a note_comment_item_layout with the comment's replies below
 * it. Tapping a comment's text or one of its replies hands that comment to the listener, which
 * answers it.
 */
public class CommentAdapter extends ListBaseAdapter<CommentBean> {

    /**
     * Read at tap time, not when a row is bound, so it may be set or replaced after the rows
     * exist; while it is null, taps do nothing.
     */
    private OnClickChildCommentListener listener;

    public CommentAdapter(Activity context, int type) {
        super(context);
    }

    public void setChildCommentListener(OnClickChildCommentListener listener) {
        this.listener = listener;
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        LinearLayout replies;
        if (convertView == null) {
            // The child order is fixed: index 0 is the inflated comment and index 1 the reply
            // container, and the recycled branch below finds the container by that index.
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.addView(inflater.inflate(R.layout.note_comment_item_layout, row, false));
            replies = new LinearLayout(context);
            replies.setOrientation(LinearLayout.VERTICAL);
            // The 60-pixel left padding indents the replies under their comment.
            replies.setPadding(60, 0, 0, 0);
            row.addView(replies);
            convertView = row;
        } else {
            replies = (LinearLayout) ((ViewGroup) convertView).getChildAt(1);
        }
        CommentBean cb = list.get(position);
        ImageView avatar = ViewHolder.get(convertView, R.id.newscomment_avatar);
        TextView content = ViewHolder.get(convertView, R.id.note_content_id);
        mImageLoader.displayImage(cb.getAvatar_path(), avatar, DisplayOptionFactory.getOption(DisplayOptionFactory.OptionTp.retRound));
        ViewHolder.<TextView>get(convertView, R.id.note_title_id).setText(cb.getNickname());
        ViewHolder.<TextView>get(convertView, R.id.note_data_id).setText(cb.getDateline());
        content.setText(cb.getContent());
        content.setOnClickListener(new ReplyClick(cb));
        // A recycled row still holds the previous comment's reply lines, so they are removed
        // first; a null child list leaves the container empty.
        replies.removeAllViews();
        if (cb.getChild() != null) {
            for (CommentBean reply : cb.getChild()) {
                TextView tv = new TextView(context);
                // For example, nickname "A" and content "hi" show as "A：hi", with a full-width
                // colon.
                tv.setText(reply.getNickname() + "：" + reply.getContent());
                tv.setTextColor(context.getResources().getColor(R.color.grey_font));
                tv.setOnClickListener(new ReplyClick(reply));
                replies.addView(tv);
            }
        }
        return convertView;
    }

    private class ReplyClick implements View.OnClickListener {
        private CommentBean bean;

        ReplyClick(CommentBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.clickComment(bean);
            }
        }
    }

    /**
     * Told of the comment or reply the user taps to answer it.
     */
    public interface OnClickChildCommentListener {
        void clickComment(CommentBean bean);
    }
}
