/*
 * RecyclerView with one extra call that scrolls an item's center to the view's center, along
 * whichever axis the layout manager scrolls.
 */
package com.talvoria.seatview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 能把指定项平滑滚到中间的RecyclerView
 */
public class CustomRecycleView extends RecyclerView {

	public CustomRecycleView(Context context) {
		super(context);
	}

	public CustomRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomRecycleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void smoothToCenter(int position) {
		View child = getLayoutManager().findViewByPosition(position);
		if (child == null) {
			// An item without a laid-out view cannot be measured, so it is only scrolled into
			// sight, not centered.
			smoothScrollToPosition(position);
		} else if (getLayoutManager().canScrollHorizontally()) {
			// Child center minus view center: a child from 500 to 700 in a 1080-wide view gives
			// (1200 - 1080) / 2 = 60.
			smoothScrollBy((child.getLeft() + child.getRight() - getWidth()) / 2, 0);
		} else {
			smoothScrollBy(0, (child.getTop() + child.getBottom() - getHeight()) / 2);
		}
	}
}
