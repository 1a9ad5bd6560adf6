/*
 * Zooms itself with a pinch and pans while zoomed, using its own scale and translation. Every
 * event goes to the scale detector first. onTouchEvent then pans with one finger and turns an
 * unmoved tap into a click.
 */
package com.talvoria.seatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放，放大后可拖动；轻点交给父控件的点击事件
 */
public class MyImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private ScaleGestureDetector scaleDetector;
	private float lastX, lastY;
	private boolean moved, pointerUp;

	public MyImageView(Context context) {
		this(context, null);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scale 3 with factor 1.5 gives 4.5, which is clamped to 4. Back at 1, the
				// translation is cleared so the image sits in place again.
				float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				if (scale == 1f) {
					setTranslationX(0);
					setTranslationY(0);
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because moving and scaling the view would shift
			// view-local ones between events.
			lastX = event.getRawX();
			lastY = event.getRawY();
			moved = pointerUp = false;
			if (getScaleX() > 1f)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger means a pinch, so the gesture can no longer end as a tap.
			moved = true;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			pointerUp = true;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
			if (Math.abs(dx) + Math.abs(dy) > 10)
				moved = true;
			// After a finger lifts, the remaining pointer's raw position can jump away from lastX
			// and lastY, so pointerUp skips one pan step.
			if (getScaleX() > 1f && event.getPointerCount() == 1 && !pointerUp) {
				// 放大后拖动，不超出放大后的边界
				float maxX = getWidth() * (getScaleX() - 1) / 2, maxY = getHeight() * (getScaleY() - 1) / 2;
				setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
				setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
			}
			pointerUp = false;
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// Without a click listener of its own, performClick returns false and the tap goes to
			// the parent.
			if (!moved && !performClick() && getParent() instanceof View)
				((View) getParent()).performClick();
			break;
		default:
			break;
		}
		return true;
	}
}
