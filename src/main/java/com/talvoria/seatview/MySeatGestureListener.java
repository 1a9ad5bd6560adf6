/*
 * Turns touch gestures on a MySeatSSView into scrolling of the seat map and into selecting or
 * clearing seats. All state lives in the shared view and is read and written through its static
 * accessors. onScroll moves the view's float offset and integer scroll position by the rounded
 * scroll distance, then clamps both to the content bounds. onSingleTapUp maps a tap to a row and
 * column of the view's seat list, switches that seat between flags 1 and 3, updates the choice
 * count and notifies the seat callback. Both request a redraw, and the other gestures do nothing.
 */
package com.talvoria.seatview;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.talvoria.entry.ShowMoviceSeatsEntry;

class MySeatGestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * The view whose offsets, scroll position, seat list and choice count every handler reads and
	 * changes.
	 */
	private MySeatSSView mSsView;

	MySeatGestureListener(final MySeatSSView ssView) {
		this.mSsView = ssView;
	}

	@Override
	public boolean onDoubleTap(final MotionEvent e) {

		return super.onDoubleTap(e);
	}

	@Override
	public boolean onDoubleTapEvent(final MotionEvent e) {

		return super.onDoubleTapEvent(e);
	}

	@Override
	public boolean onDown(final MotionEvent e) {

		// GestureDetector returns this value from onTouchEvent for ACTION_DOWN.
		return false;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2,
			final float velocityX, final float velocityY) {

		return false;
	}

	@Override
	public void onLongPress(final MotionEvent e) {
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
			final float distanceX, final float distanceY) {
		// The scroll is applied only while the view's scrolling flag is already set; otherwise the
		// event is dropped.
		if (MySeatSSView.isScrolling(mSsView) == true)
			MySeatSSView.setScrolling(mSsView, true);
		else
			return false;
		// An axis is locked only when the content fits inside the view and the offset on that axis
		// is already zero.
		boolean scrollAbleX = true;
		boolean scrollAbleY = true;
		if (MySeatSSView.getContentWidth(mSsView) < mSsView.getMeasuredWidth())
			if (0.0f == MySeatSSView.getOffsetX(mSsView))
				scrollAbleX = false;
		if (MySeatSSView.getContentHeight(mSsView) < mSsView.getMeasuredHeight())
			if (0.0f == MySeatSSView.getOffsetY(mSsView))
				scrollAbleY = false;
		if (scrollAbleX) {
			// Rounding makes the float offset and the integer scroll move by the same whole number
			// of pixels.
			final int dx = Math.round(distanceX);
			MySeatSSView.moveOffsetX(mSsView, (float) dx);
			MySeatSSView.moveScrollX(mSsView, dx);
			// The scroll is clamped to the range 0 to contentWidth - width, and the offset is set
			// to its negative. With content 1200 and view 1000, the scroll stops at 200 and the
			// offset at -200.
			if (MySeatSSView.getScrollX(mSsView) < 0) {
				MySeatSSView.setScrollX(mSsView, 0);
				MySeatSSView.setOffsetX(mSsView, 0.0f);
			}
			if (MySeatSSView.getScrollX(mSsView) + mSsView.getMeasuredWidth() > MySeatSSView.getContentWidth(mSsView)) {
				MySeatSSView.setScrollX(mSsView, MySeatSSView.getContentWidth(mSsView) - mSsView.getMeasuredWidth());
				MySeatSSView.setOffsetX(mSsView, (float) (mSsView.getMeasuredWidth() - MySeatSSView.getContentWidth(mSsView)));
			}
		}
		if (scrollAbleY) {
			final int dy = Math.round(distanceY);
			MySeatSSView.moveOffsetY(mSsView, (float) dy);
			MySeatSSView.moveScrollY(mSsView, dy);
			Log.i("TAG", "" + MySeatSSView.getScrollY(mSsView));
			// The vertical axis is clamped the same way, against contentHeight and measured
			// height.
			if (MySeatSSView.getScrollY(mSsView) < 0) {
				MySeatSSView.setScrollY(mSsView, 0);
				MySeatSSView.setOffsetY(mSsView, 0.0f);
			}
			if (MySeatSSView.getScrollY(mSsView) + mSsView.getMeasuredHeight() > MySeatSSView.getContentHeight(mSsView)) {
				MySeatSSView.setScrollY(mSsView, MySeatSSView.getContentHeight(mSsView) - mSsView.getMeasuredHeight());
				MySeatSSView.setOffsetY(mSsView, (float) (mSsView.getMeasuredHeight() - MySeatSSView.getContentHeight(mSsView)));
			}
		}
		mSsView.invalidate();

		return false;
	}

	@Override
	public void onShowPress(final MotionEvent e) {
	}

	@Override
	public boolean onSingleTapConfirmed(final MotionEvent e) {

		return false;
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent e) {
		// The bounds check below rejects taps outside the seat list and also handles rows of
		// different lengths.
		final int column = MySeatSSView.getColumnAt(mSsView, (int) e.getX());
		final int row = MySeatSSView.getRowAt(mSsView, (int) e.getY());
		if (row >= 0 && row < MySeatSSView.getSeatList(mSsView).size() && column >= 0
				&& column < MySeatSSView.getSeatList(mSsView).get(row).size()) {
			final int maxPay = MySeatSSView.getImaxPay(mSsView);
			final ShowMoviceSeatsEntry localSeat = MySeatSSView.getSeatList(mSsView).get(row).get(column);
			// When a nonzero limit is reached, tapping another flag-1 seat calls aBigChoice and
			// leaves the seat unchanged.
			if (maxPay != 0 && maxPay == mSsView.doGetChoiceCount() && localSeat.getIsShowFlag() == 1) {
				MySeatSSView.getSeatCallback(mSsView).aBigChoice();
				return false;
			}
			// Flag 1 becomes 3 and 3 becomes 1; seats with any other flag ignore taps.
			switch (localSeat.getIsShowFlag()) {
			case 1:
				localSeat.setIsShowFlag(3);
				// The flag changes even without a callback, but the choice count is adjusted only
				// when a callback is set.
				if (MySeatSSView.getSeatCallback(mSsView) != null) {
					mSsView.doAddChoiceCount(true);
					MySeatSSView.getSeatCallback(mSsView).onClickView(localSeat, true);
				}
				break;
			case 3:
				localSeat.setIsShowFlag(1);
				if (MySeatSSView.getSeatCallback(mSsView) != null) {
					mSsView.doAddChoiceCount(false);
					MySeatSSView.getSeatCallback(mSsView).onClickView(localSeat, false);
				}
				break;
			default:
				break;
			}

		}
		// This sets the flag that onScroll checks, so scrolling is accepted after a tap.
		MySeatSSView.setScrolling(mSsView, true);
		mSsView.invalidate();

		return false;
	}

}
