// Stand-in for the refresh library's load-more footer: a plain text row that shows the loading state.
package com.andview.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A bare text row with no progress indicator, unlike the library's footer layout.
 */
public class XRefreshViewFooter extends TextView {
	static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_LOADING = 2, STATE_COMPLETE = 3;

	public XRefreshViewFooter(Context context) {
		this(context, null);
	}

	public XRefreshViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
		setPadding(0, pad, 0, pad);
		setGravity(Gravity.CENTER);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setTextColor(Color.GRAY);
		setState(STATE_NORMAL);
	}

	void setState(int state) {
		setVisibility(state == STATE_NORMAL ? View.GONE : View.VISIBLE);
		setText(state == STATE_READY ? "松开加载更多" : state == STATE_LOADING ? "正在加载..." : "没有更多数据了");
	}
}
