// Stand-in for the swipe-menu library's list: a ListView whose rows slide left to show the SwipeMenuCreator's buttons.
package com.andview.swipemenulistview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private final int touchSlop;
	private float downX, downY;
	private int startScroll;
	private MenuRow touchRow, openRow;
	private boolean swiping;

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	// 打开或关闭该行的菜单
	public void smoothOpenCloseMenu(int position) {
		View v = getChildAt(position - getFirstVisiblePosition());
		if (!(v instanceof MenuRow)) return;
		MenuRow row = (MenuRow) v;
		boolean open = row.getScrollX() == 0;
		if (openRow != null && openRow != row) openRow.smoothTo(0);
		row.smoothTo(open ? row.menuWidth : 0);
		openRow = open ? row : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			View v = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			touchRow = v instanceof MenuRow ? (MenuRow) v : null;
			if (openRow != null && openRow != touchRow) {
				openRow.smoothTo(0);
				openRow = null;
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) checkSwipe(ev);
		if (!swiping) return super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			int x = startScroll - (int) (ev.getX() - downX);
			touchRow.scrollTo(Math.max(0, Math.min(touchRow.menuWidth, x)), 0);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			swiping = false;
			boolean open = touchRow.getScrollX() > touchRow.menuWidth / 2;
			touchRow.smoothTo(open ? touchRow.menuWidth : 0);
			openRow = open ? touchRow : null;
		}
		return true;
	}

	private boolean checkSwipe(MotionEvent ev) {
		if (!swiping && touchRow != null && touchRow.menuWidth > 0) {
			float dx = ev.getX() - downX, dy = ev.getY() - downY;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				swiping = true;
				startScroll = touchRow.getScrollX();
				downX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
		}
		return swiping;
	}

	// 一行：内容占满列表宽，菜单按钮排在右侧外面，横向滑动露出
	private class MenuRow extends LinearLayout {
		SwipeMenu menu;
		int position, menuWidth;

		MenuRow(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
		}

		void bind(int position, View content) {
			this.position = position;
			if (getChildCount() == 0 || getChildAt(0) != content) {
				if (getChildCount() > 0) removeViewAt(0);
				ViewGroup.LayoutParams lp = content.getLayoutParams();
				addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
			}
			if (menu == null && menuCreator != null) {
				menu = new SwipeMenu();
				menuCreator.create(menu);
				for (int i = 0; i < menu.items.size(); i++) addView(createButton(menu.items.get(i), i));
			}
			scrollTo(0, 0);
		}

		private TextView createButton(SwipeMenuItem item, final int index) {
			TextView button = new TextView(getContext());
			button.setLayoutParams(new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			button.setGravity(Gravity.CENTER);
			button.setText(item.title);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
			button.setTextColor(item.titleColor);
			button.setBackground(item.background);
			menuWidth += item.width;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onMenuItemClickListener != null) onMenuItemClickListener.onMenuItemClick(position, menu, index);
					smoothTo(0);
					if (openRow == MenuRow.this) openRow = null;
				}
			});
			return button;
		}

		void smoothTo(int x) {
			ObjectAnimator.ofInt(this, "scrollX", x).setDuration(200).start();
		}
	}

	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
			row.bind(position, adapter.getView(position, row.getChildCount() > 0 ? row.getChildAt(0) : null, parent));
			return row;
		}

		public ListAdapter getWrappedAdapter() { return adapter; }
		public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
		public boolean isEnabled(int position) { return adapter.isEnabled(position); }
		public void registerDataSetObserver(DataSetObserver observer) { adapter.registerDataSetObserver(observer); }
		public void unregisterDataSetObserver(DataSetObserver observer) { adapter.unregisterDataSetObserver(observer); }
		public int getCount() { return adapter.getCount(); }
		public Object getItem(int position) { return adapter.getItem(position); }
		public long getItemId(int position) { return adapter.getItemId(position); }
		public boolean hasStableIds() { return adapter.hasStableIds(); }
		public int getItemViewType(int position) { return adapter.getItemViewType(position); }
		public int getViewTypeCount() { return adapter.getViewTypeCount(); }
		public boolean isEmpty() { return adapter.isEmpty(); }
	}
}
