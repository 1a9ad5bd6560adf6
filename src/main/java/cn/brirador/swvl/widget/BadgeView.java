/*
 * Wraps a target view and a small rounded red count label in a new FrameLayout that takes the
 * target's old slot, index and layout params in its parent, so the label floats over the target.
 * The constructor styles the label, rebuilds the hierarchy, then places the label with
 * setBadgePosition. The badge starts hidden, and show and hide only toggle its visibility.
 */
package cn.brirador.swvl.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 数字角标：把目标控件包进一个FrameLayout，角标浮在目标之上
 */
public class BadgeView extends TextView {

	// 位置：0左上 1上中 2右上 3左中 4右中 5居中
	private static final int[] GRAVITYS = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
			Gravity.TOP | Gravity.RIGHT, Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.CENTER_VERTICAL | Gravity.RIGHT,
			Gravity.CENTER };

	public BadgeView(Context context, View target) {
		super(context);
		// Sizes are given in dp and multiplied by density; at density 2 the badge is at least 32
		// by 32 px, with 8 px side padding and a 16 px corner radius.
		float d = getResources().getDisplayMetrics().density;
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (16 * d));
		setMinHeight((int) (16 * d));
		setPadding((int) (4 * d), 0, (int) (4 * d), 0);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xFFE53935);
		bg.setCornerRadius(8 * d);
		setBackgroundDrawable(bg);
		// The target must already sit in a ViewGroup parent, because the cast and indexOfChild
		// depend on it.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// The target is detached before the container goes in at the same index, so sibling order
		// is kept and the container inherits the target's layout params.
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// This has to run after the badge is added to the container, because setBadgePosition
		// casts its layout params to FrameLayout.LayoutParams; the default position is top right.
		setBadgePosition(2);
		setVisibility(View.GONE);
	}

	public void setBadgePosition(int position) {
		float d = getResources().getDisplayMetrics().density;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		// position indexes GRAVITYS, so only 0 to 5 are valid and any other value throws
		// ArrayIndexOutOfBoundsException.
		lp.gravity = GRAVITYS[position];
		lp.setMargins((int) (4 * d), (int) (4 * d), (int) (4 * d), (int) (4 * d));
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
