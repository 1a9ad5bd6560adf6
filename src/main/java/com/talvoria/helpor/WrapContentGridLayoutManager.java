/*
 * Passes span count, orientation and reverse flag straight to GridLayoutManager and adds no
 * behaviour of its own.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class WrapContentGridLayoutManager extends GridLayoutManager {

	public WrapContentGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}
}
