package com.belvaren.adapter.editcolumn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of the chosen channels in MyEditColumnActivity. A tap moves a channel out of it; the
 * order it shows is the order saved.
 */
public class DragGridView extends GridView {

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
