/*
 * Custom view that draws a vertical list of Pickers as text, with three rows per view height.
 * Touch moves add to mMoveLen, and onDraw shifts every row by that amount. On release the offset
 * is rounded to whole rows, the selection is moved and clamped, the offset is reset, and the
 * listener is told.
 */
package com.belvaren.ui.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：三行可见，拖动后停在最近的一项，居中的一项即选中项
 */
public class PickerScrollView extends View {
	private List<Pickers> mDataList = new ArrayList<Pickers>();
	private int mCurrentSelected;
	/** 拖动的距离 */
	private float mMoveLen;
	private float mLastDownY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener mSelectListener;

	public interface onSelectListener {
		void onSelect(Pickers pickers);
	}

	public PickerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<Pickers> datas) {
		mDataList = datas;
		// New data always starts at the first item, and no listener call is made for it.
		mCurrentSelected = 0;
		invalidate();
	}

	public void setSelected(int selected) {
		mCurrentSelected = selected;
		mMoveLen = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = getHeight() / 3f;
		for (int i = 0; i < mDataList.size(); i++) {
			// For example, with height 300, selected 0 and no drag, item 0 sits at y 150, item 1
			// at 250, and item 2 at 350, outside the view.
			float y = getHeight() / 2f + (i - mCurrentSelected) * itemHeight + mMoveLen;
			// A row counts as centred when it is within half a row of the middle. Only that row
			// gets black, larger text.
			boolean centre = Math.abs(y - getHeight() / 2f) < itemHeight / 2;
			mPaint.setColor(centre ? Color.BLACK : Color.GRAY);
			mPaint.setTextSize(itemHeight * (centre ? 0.5f : 0.4f));
			Paint.FontMetrics metrics = mPaint.getFontMetrics();
			// Subtracting the mean of ascent and descent centres the text vertically on y.
			canvas.drawText(mDataList.get(i).getShowContent(), getWidth() / 2f,
					y - (metrics.ascent + metrics.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Adds only the change since the last event, so the offset follows the finger.
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 停在最近的一项
			int moved = Math.round(mMoveLen / (getHeight() / 3f));
			// The selection is clamped to the list bounds; with an empty list it becomes 0.
			mCurrentSelected = Math.max(0, Math.min(mDataList.size() - 1, mCurrentSelected - moved));
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null && !mDataList.isEmpty()) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		}
		// Returning true keeps the move and up events coming to this view.
		return true;
	}
}
