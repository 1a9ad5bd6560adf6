/*
 * Passes a click on only if more than 1000 ms have passed since the last accepted one; the timing
 * is kept per listener instance.
 */
package com.talvoria.utils;

import android.view.View;

/***
 * 功能说明：防止重复点击，一秒内的再次点击不处理
 ***/
public abstract class NoDoubleClickListener implements View.OnClickListener {

	private long lastClickTime = 0;

	public abstract void onNoDoubleClick(View view);

	@Override
	public void onClick(View view) {
		long now = System.currentTimeMillis();
		if (now - lastClickTime > 1000) {
			lastClickTime = now;
			onNoDoubleClick(view);
		}
	}
}
