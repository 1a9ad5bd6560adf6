/*
 * ListView that measures to the height of all its rows, so an enclosing scroll view can scroll it.
 */
package com.talvoria.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/***
 * 功能说明：嵌在ScrollView中的ListView，高度撑满全部内容
 ***/
public class ScrollListView extends ListView {

	public ScrollListView(Context context) {
		super(context);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes ListView measure every row; the shift keeps the size
		// clear of MeasureSpec's two mode bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
