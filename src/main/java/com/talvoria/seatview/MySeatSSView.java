/*
 * Draws a seat grid from row lists of seat entries, coloring each seat by its flag. On every draw
 * it also mirrors the whole grid plus a red viewport rectangle onto a thumbnail view's bitmap.
 * init sets the content size from the entry's row and column counts; touches go to a
 * GestureDetector driven by MySeatGestureListener. Package-level static accessors expose offsets,
 * scroll positions, choice state and seat lookup to other classes in this package.
 */
package com.talvoria.seatview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.talvoria.entry.ShowMoviceSeatsEntry;
import com.talvoria.entry.ShowMovieSiteEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院座位图：按排、列画出座位（1可选 2已售 3已选），拖动浏览，点选座位，并把全图画到缩略图上
 */
public class MySeatSSView extends View {

	private List<List<ShowMoviceSeatsEntry>> seatList = new ArrayList<List<ShowMoviceSeatsEntry>>();
	private MySeatSSThumView thumView;
	private OnMySeatClickListener seatCallback;
	private GestureDetector gestureDetector;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private Bitmap thumBitmap;
	/**
	 * cellSize is 32dp in pixels, for example 64 at density 2. contentWidth and contentHeight are
	 * the column and row counts times cellSize.
	 */
	private int imaxPay, choiceCount, columns, rows, cellSize;
	/**
	 * scrollPosX and scrollPosY only place the red rectangle on the thumbnail, while offsetX and
	 * offsetY shift the seats on screen. Changing one pair does not change the other.
	 */
	private int contentWidth, contentHeight, scrollPosX, scrollPosY;
	private float offsetX, offsetY;
	// 拖动开关：初始为true，否则第一次点击前不能拖动
	private boolean scrolling = true;

	public MySeatSSView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cellSize = (int) (32 * getResources().getDisplayMetrics().density);
		gestureDetector = new GestureDetector(context, new MySeatGestureListener(this));
	}

	public void init(ShowMovieSiteEntry entry, MySeatSSThumView thumView, int maxPay) {
		this.thumView = thumView;
		this.imaxPay = maxPay;
		// The outer list is copied, but the row lists and seat entries stay shared, so flag
		// changes show up in the caller's entry.
		seatList = new ArrayList<List<ShowMoviceSeatsEntry>>(entry.getSeatRows());
		columns = entry.getColumns();
		rows = entry.getRows();
		contentWidth = columns * cellSize;
		contentHeight = rows * cellSize;
		choiceCount = scrollPosX = scrollPosY = 0;
		offsetX = offsetY = 0f;
		invalidate();
	}

	public void setOnMySeatClickListener(OnMySeatClickListener listener) {
		this.seatCallback = listener;
	}

	// 取消已选座位，并通知界面
	public void doCancleChoice(ShowMoviceSeatsEntry entry) {
		// Only a seat in state 3 is released; any other flag leaves the count, listener and
		// drawing untouched.
		if (entry.getIsShowFlag() == 3) {
			entry.setIsShowFlag(1);
			doAddChoiceCount(false);
			if (seatCallback != null)
				seatCallback.onClickView(entry, false);
			invalidate();
		}
	}

	public int doGetChoiceCount() {
		return choiceCount;
	}

	public void doAddChoiceCount(boolean add) {
		// There is no bounds check, so the count drops below 0 if it is decreased more often than
		// seats were chosen.
		choiceCount += add ? 1 : -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Always true so the detector receives the whole gesture, not just the DOWN.
		return true;
	}

	// 内容比控件小时居中显示
	private float startX() {
		// Integer division: a width of 1080 and content of 640 give 220 plus offsetX; wider
		// content starts at offsetX.
		return Math.max(0, (getWidth() - contentWidth) / 2) + offsetX;
	}

	private float startY() {
		return Math.max(0, (getHeight() - contentHeight) / 2) + offsetY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (contentWidth == 0 || contentHeight == 0)
			return;
		drawSeats(canvas, startX(), startY(), 1f);
		if (thumView != null) {
			// The scale fits the content width to the thumbnail, for example 200 / 640 = 0.3125;
			// 0.2 is used before the thumbnail has a width. The bitmap is reallocated only when
			// its size changes.
			float scale = thumView.getWidth() > 0 ? (float) thumView.getWidth() / contentWidth : 0.2f;
			int w = Math.max(1, (int) (contentWidth * scale)), h = Math.max(1, (int) (contentHeight * scale));
			if (thumBitmap == null || thumBitmap.getWidth() != w || thumBitmap.getHeight() != h)
				thumBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			thumBitmap.eraseColor(0x88000000);
			Canvas thumCanvas = new Canvas(thumBitmap);
			drawSeats(thumCanvas, 0, 0, scale);
			// 当前可见区域
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(Color.RED);
			// The rectangle spans the scaled visible area, trimmed at the bitmap's right and
			// bottom edges.
			thumCanvas.drawRect(scrollPosX * scale, scrollPosY * scale, Math.min(w, (scrollPosX + getWidth()) * scale) - 1,
					Math.min(h, (scrollPosY + getHeight()) * scale) - 1, paint);
			// The paint is shared with drawSeats, which relies on the FILL style.
			paint.setStyle(Paint.Style.FILL);
			thumView.setBitmap(thumBitmap);
			thumView.invalidate();
		}
	}

	private void drawSeats(Canvas canvas, float left, float top, float scale) {
		// The gap is an eighth of a cell. With a cell of 64, the seat in row 1, column 2 fills x
		// 136 to 184 and y 72 to 120 from the origin.
		float cell = cellSize * scale, gap = cell / 8;
		for (int i = 0; i < seatList.size(); i++) {
			List<ShowMoviceSeatsEntry> row = seatList.get(i);
			for (int j = 0; j < row.size(); j++) {
				int flag = row.get(j).getIsShowFlag();
				// Flag 3, flag 2 and every other flag each get their own fill color.
				paint.setColor(flag == 3 ? 0xFF4CAF50 : flag == 2 ? 0xFFE57373 : 0xFFE0E0E0);
				rect.set(left + j * cell + gap, top + i * cell + gap, left + (j + 1) * cell - gap, top + (i + 1) * cell - gap);
				canvas.drawRoundRect(rect, gap, gap, paint);
			}
		}
	}

	static boolean isScrolling(MySeatSSView v) {
		return v.scrolling;
	}

	static void setScrolling(MySeatSSView v, boolean scrolling) {
		v.scrolling = scrolling;
	}

	static int getContentWidth(MySeatSSView v) {
		return v.contentWidth;
	}

	static int getContentHeight(MySeatSSView v) {
		return v.contentHeight;
	}

	static float getOffsetX(MySeatSSView v) {
		return v.offsetX;
	}

	static float getOffsetY(MySeatSSView v) {
		return v.offsetY;
	}

	static void setOffsetX(MySeatSSView v, float offset) {
		v.offsetX = offset;
	}

	static void setOffsetY(MySeatSSView v, float offset) {
		v.offsetY = offset;
	}

	// 拖动距离为正时内容左移
	static void moveOffsetX(MySeatSSView v, float distance) {
		v.offsetX -= distance;
	}

	static void moveOffsetY(MySeatSSView v, float distance) {
		v.offsetY -= distance;
	}

	static int getScrollX(MySeatSSView v) {
		return v.scrollPosX;
	}

	static int getScrollY(MySeatSSView v) {
		return v.scrollPosY;
	}

	static void setScrollX(MySeatSSView v, int scroll) {
		v.scrollPosX = scroll;
	}

	static void setScrollY(MySeatSSView v, int scroll) {
		v.scrollPosY = scroll;
	}

	static void moveScrollX(MySeatSSView v, int distance) {
		v.scrollPosX += distance;
	}

	static void moveScrollY(MySeatSSView v, int distance) {
		v.scrollPosY += distance;
	}

	static int getColumnAt(MySeatSSView v, int x) {
		float dx = x - v.startX();
		// With startX 40, cellSize 64 and x 105, the result is column 1. Points left of the grid
		// give -1, but no upper bound is applied, so callers must check the result against the row
		// length.
		return dx < 0 ? -1 : (int) (dx / v.cellSize);
	}

	static int getRowAt(MySeatSSView v, int y) {
		float dy = y - v.startY();
		return dy < 0 ? -1 : (int) (dy / v.cellSize);
	}

	static List<List<ShowMoviceSeatsEntry>> getSeatList(MySeatSSView v) {
		return v.seatList;
	}

	static int getImaxPay(MySeatSSView v) {
		return v.imaxPay;
	}

	static OnMySeatClickListener getSeatCallback(MySeatSSView v) {
		return v.seatCallback;
	}
}
