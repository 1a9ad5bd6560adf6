/*
 * Draws a translucent mask around a clip rectangle centered in the view, outlines the rectangle in
 * white, then calls the draw-complete listener after every draw. The width and height setters do
 * not invalidate, so new sizes appear only on the view's next draw pass.
 */
package com.talvoria.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/***
 * 功能说明：裁剪框，框外半透明遮罩，框居中显示
 ***/
public class PicClipView extends View {

	private int clipWidth, clipHeight, customTopBarHeight;
	private OnDrawListenerComplete listenerComplete;
	private Paint paint = new Paint();

	public PicClipView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth(), height = getHeight();
		int left = getClipLeftMargin(), top = getClipTopMargin();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xaa000000);
		// The top and bottom bands span the full width; the side bands cover only the clip's
		// height, so no area is masked twice.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top + clipHeight, width, height, paint);
		canvas.drawRect(0, top, left, top + clipHeight, paint);
		canvas.drawRect(left + clipWidth, top, width, top + clipHeight, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);
		canvas.drawRect(left, top, left + clipWidth, top + clipHeight, paint);
		if (listenerComplete != null) {
			listenerComplete.onDrawCompelete();
		}
	}

	public int getClipLeftMargin() {
		// A 1080 by 1920 view with an 800 by 800 clip gives left 140 and top 560; a clip larger
		// than the view gives negative margins.
		return (getWidth() - clipWidth) / 2;
	}

	public int getClipTopMargin() {
		return (getHeight() - clipHeight) / 2;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public void setClipWidth(int clipWidth) {
		this.clipWidth = clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public void setClipHeight(int clipHeight) {
		this.clipHeight = clipHeight;
	}

	public int getCustomTopBarHeight() {
		return customTopBarHeight;
	}

	public void setCustomTopBarHeight(int customTopBarHeight) {
		this.customTopBarHeight = customTopBarHeight;
	}

	public void addOnDrawCompleteListener(OnDrawListenerComplete listener) {
		this.listenerComplete = listener;
	}

	public void removeOnDrawCompleteListener() {
		this.listenerComplete = null;
	}

	/** 裁剪框绘制完成的回调 **/
	public interface OnDrawListenerComplete {
		void onDrawCompelete();
	}
}
