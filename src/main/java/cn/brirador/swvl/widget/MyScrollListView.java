/*
 * Makes a ListView measure tall enough for all of its rows, so it can sit inside a ScrollView
 * without scrolling on its own.
 */
package cn.brirador.swvl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 嵌在ScrollView中的ListView：按全部行的高度测量
 */
public class MyScrollListView extends ListView {

	public MyScrollListView(Context context) {
		super(context);
	}

	public MyScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
		// fit. AT_MOST with that bound lets ListView add up the height of every row.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
