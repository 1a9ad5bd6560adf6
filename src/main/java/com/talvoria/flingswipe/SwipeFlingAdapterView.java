/*
 * Shows the first adapter items as a centered card stack and lets the user drag the top card,
 * which is child 0. A data-set change sets mDataChanged and requests layout, and onLayout then
 * rebuilds the cards from adapter position 0 upward. Dragging moves and tilts the top card and
 * reports progress through onScroll. Releasing past a quarter of the width animates the card away
 * sideways, after which the listener must remove item 0 from the adapter. Cards are rebuilt only
 * when the adapter notifies its observer, since nothing else sets mDataChanged.
 */
package com.talvoria.flingswipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 卡片堆：叠放适配器的前几项，最上面一张左右拖过阈值即飞出
 * 子控件下标与适配器位置一致（0为最上面一张），绘制顺序反过来
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

	/**
	 * At most this many cards exist at once; with 10 items only positions 0 to 3 get views.
	 */
	private static final int MAX_VISIBLE = 4;
	/**
	 * onAdapterAboutToEmpty fires after a fling once the adapter holds this many items or fewer.
	 */
	private static final int MIN_ADAPTER_STACK = 6;
	/**
	 * Degrees of tilt for a drag of the full view width; a drag of a quarter width gives 3.75.
	 */
	private static final float MAX_ROTATION = 15f;

	private Adapter mAdapter;
	private onFlingListener mFlingListener;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * mInLayout blocks nested layout requests. mFlinging stays true while the exit animation runs
	 * and blocks both new drags and card rebuilds.
	 */
	private boolean mInLayout, mDataChanged, mDragging, mFlinging;
	private float mDownX, mDownY;
	private int mWidthMeasureSpec, mHeightMeasureSpec;
	private final int mTouchSlop;

	/**
	 * Any change or invalidation only marks the cards stale and schedules layout; the rebuild
	 * itself happens in onLayout.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public SwipeFlingAdapterView(Context context) {
		this(context, null);
	}

	public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Needed so getChildDrawingOrder is consulted and child 0 is painted last, on top.
		setChildrenDrawingOrderEnabled(true);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Swaps observers so only the current adapter can trigger rebuilds. Forcing onChanged
		// rebuilds the cards even for a null adapter, which clears them.
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mObserver);
		mObserver.onChanged();
	}

	public void setFlingListener(onFlingListener listener) {
		this.mFlingListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	@Override
	public View getSelectedView() {
		return getChildAt(0);
	}

	/**
	 * Left empty because the top card is always position 0.
	 */
	@Override
	public void setSelection(int position) {
	}

	@Override
	public void requestLayout() {
		// Requests made while onLayout runs, such as from getView or child measuring, are dropped,
		// so rebuilding cards does not schedule another pass.
		if (!mInLayout)
			super.requestLayout();
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// With 4 children, drawing step 0 paints child 3 and step 3 paints child 0, so child 0
		// ends up on top.
		return childCount - 1 - i;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Kept because cards added later in onLayout are measured with these specs through
		// measureCard.
		mWidthMeasureSpec = widthMeasureSpec;
		mHeightMeasureSpec = heightMeasureSpec;
		for (int i = 0; i < getChildCount(); i++)
			measureCard(getChildAt(i));
	}

	private void measureCard(View child) {
		LayoutParams lp = child.getLayoutParams();
		child.measure(getChildMeasureSpec(mWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
				getChildMeasureSpec(mHeightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mInLayout = true;
		// 数据变了才重建卡片，拖动中的卡片不受图片加载引起的重新布局影响
		if (mDataChanged && !mFlinging) {
			mDataChanged = false;
			removeAllViewsInLayout();
			// For example, 2 items give 2 cards. getView always gets a null convertView, so cards
			// are never recycled.
			int count = mAdapter == null ? 0 : Math.min(mAdapter.getCount(), MAX_VISIBLE);
			for (int i = 0; i < count; i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				addViewInLayout(child, i, lp == null ? generateDefaultLayoutParams() : lp, true);
				measureCard(child);
			}
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// Centers each card inside the padding: a width of 1080, no padding and a card width
			// of 900 give left 90.
			int l = getPaddingLeft() + (right - left - getPaddingLeft() - getPaddingRight() - w) / 2;
			int t = getPaddingTop() + (bottom - top - getPaddingTop() - getPaddingBottom() - h) / 2;
			child.layout(l, t, l + w, t + h);
		}
		mInLayout = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A fresh gesture resets the drag state. Interception starts only after checkDrag sees
		// movement beyond the touch slop, so taps still reach the cards' own children.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			checkDrag(ev);
		}
		return mDragging;
	}

	private void checkDrag(MotionEvent ev) {
		// Distance is straight-line: with a slop of 16, a move of (12, 12) is about 17 and starts
		// a drag. Telling the parent not to intercept stops a scrolling parent from taking over
		// the gesture.
		if (!mDragging && !mFlinging && getChildCount() > 0
				&& Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop) {
			mDragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View card = getChildAt(0);
		// Returning false for DOWN stops the rest of this gesture from arriving, so nothing can be
		// dragged while a card is flying out.
		if (card == null || mFlinging)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			if (mDragging) {
				float dx = ev.getX() - mDownX;
				card.setTranslationX(dx);
				card.setTranslationY(ev.getY() - mDownY);
				// Tilt follows the horizontal drag: dx 270 on a 1080-wide view gives 3.75 degrees.
				// The progress passed to onScroll is dx over the threshold, clamped to -1..1, so
				// dx -540 reports -1.
				card.setRotation(MAX_ROTATION * dx / getWidth());
				if (mFlingListener != null)
					mFlingListener.onScroll(Math.max(-1f, Math.min(1f, dx / threshold())));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				float dx = ev.getX() - mDownX;
				// Beyond the threshold the card leaves toward the side it was dragged to;
				// otherwise it springs back.
				if (Math.abs(dx) > threshold())
					flingOut(card, dx < 0);
				else
					resetCard(card);
			} else if (mOnItemClickListener != null) {
				// A touch that never became a drag counts as a click on position 0 with its
				// adapter item.
				mOnItemClickListener.onItemClicked(0, mAdapter.getItem(0));
			}
			mDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging)
				resetCard(card);
			mDragging = false;
			break;
		default:
			break;
		}
		return true;
	}

	private float threshold() {
		// For example, 270 for a 1080-wide view.
		return getWidth() / 4f;
	}

	private void resetCard(View card) {
		// Clearing the listener matters because View.animate() hands back the same animator each
		// time, so a listener left over from an earlier fling would run again.
		card.animate().translationX(0).translationY(0).rotation(0).setDuration(200).setListener(null);
		if (mFlingListener != null)
			mFlingListener.onScroll(0);
	}

	// 卡片飞出后通知监听者移除第一项
	private void flingOut(View card, final boolean left) {
		// Item 0 is captured now because it changes once the listener removes it.
		final Object dataObject = mAdapter.getItem(0);
		mFlinging = true;
		// Moves the card 1.5 view widths sideways, for example to -1620 for a left fling on a
		// 1080-wide view.
		card.animate().translationX(left ? -getWidth() * 1.5f : getWidth() * 1.5f).setDuration(200)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// mFlinging is cleared before requestLayout so that the following layout
						// pass is allowed to rebuild the cards.
						mFlinging = false;
						requestLayout();
						if (mFlingListener == null)
							return;
						mFlingListener.removeFirstObjectInAdapter();
						if (left)
							mFlingListener.onLeftCardExit(dataObject);
						else
							mFlingListener.onRightCardExit(dataObject);
						// The count is read after removeFirstObjectInAdapter returns; if that
						// leaves 6 items, the call gets 6.
						if (mAdapter.getCount() <= MIN_ADAPTER_STACK)
							mFlingListener.onAdapterAboutToEmpty(mAdapter.getCount());
					}
				});
	}

	/**
	 * onScroll receives values from -1 to 1, negative for a leftward drag, and 0 when a card
	 * springs back.
	 */
	public interface onFlingListener {

		void removeFirstObjectInAdapter();

		void onLeftCardExit(Object dataObject);

		void onRightCardExit(Object dataObject);

		void onAdapterAboutToEmpty(int itemsInAdapter);

		void onScroll(float scrollProgressPercent);
	}

	public interface OnItemClickListener {

		/**
		 * itemPosition is always 0 here, since only the top card reports clicks.
		 */
		void onItemClicked(int itemPosition, Object dataObject);
	}
}
