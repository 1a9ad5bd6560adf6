// Stand-in for the refresh library's banner pager: a ViewPager that keeps its scrolling parent from taking horizontal drags.
package com.andview.refreshview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class BannerViewPager extends ViewPager {
	private ViewGroup parent;
	private float downX, downY;
	private final int touchSlop;

	public BannerViewPager(Context context) {
		this(context, null);
	}

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setParent(ViewGroup parent) {
		this.parent = parent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (parent != null) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
				downY = ev.getY();
				parent.requestDisallowInterceptTouchEvent(true);
			} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
				float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
				// 竖向滑动交还给父控件
				if (dy > touchSlop && dy > dx) parent.requestDisallowInterceptTouchEvent(false);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
