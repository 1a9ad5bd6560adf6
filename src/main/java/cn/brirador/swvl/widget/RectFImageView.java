/*
 * Clips ImageView drawing to a rounded rectangle that covers the whole view, with a fixed corner
 * radius of 6 dp.
 */
package cn.brirador.swvl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形图片
 */
public class RectFImageView extends ImageView {

	private final Path path = new Path();
	private final RectF rect = new RectF();
	/**
	 * Computed once from density in the constructor; at density 3 it is 18 px.
	 */
	private final float radius;

	public RectFImageView(Context context) {
		this(context, null);
	}

	public RectFImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RectFImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		radius = 6 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The rect and path are reused fields refilled on each draw, so a resized view is clipped
		// to its current size without allocating per frame.
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// save and restore confine the clip to the image drawing.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
