// Stand-in for the refresh library's XRefreshView: wraps one content view, pull down to refresh, reach the end or pull up to load more.
package com.andview.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

/**
 * Pulling down grows a plain TextView header to half the finger distance, and pulling up only
 * changes the footer text. The library instead uses its own header view, which also shows the last
 * refresh time.
 */
public class XRefreshView extends LinearLayout {
	private final TextView header;
	private final XRefreshViewFooter ownFooter;
	private View content;
	private XRefreshViewListener listener;
	private boolean pullRefreshEnable = true, pullLoadEnable, autoRefresh, autoLoadMore = true, pinnedContent, moveForHorizontal;
	private boolean refreshing, loading, loadComplete, autoRefreshDone;
	private int pinnedTime = 1000;
	private long lastRefreshTime = -1;
	private final int headerHeight, touchSlop;
	private float downX, downY;
	private int dragDir; // 1 下拉, -1 上拉, 2 横向
	private final Runnable hideHeader = new Runnable() {
		public void run() {
			if (!refreshing) setHeaderHeight(0);
		}
	};
	private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
		public void onScrollChanged() {
			if (autoLoadMore && content != null && isShown() && content.canScrollVertically(-1) && !content.canScrollVertically(1)) loadMore(false);
		}
	};

	public XRefreshView(Context context) {
		this(context, null);
	}

	public XRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(Color.GRAY);
		ownFooter = new XRefreshViewFooter(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = getChildAt(0);
		if (content != null && content.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
			content.setLayoutParams(new LayoutParams(content.getLayoutParams().width, 0, 1));
		}
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(ownFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (autoRefresh && !autoRefreshDone) {
			autoRefreshDone = true;
			post(new Runnable() {
				public void run() {
					startRefresh();
				}
			});
		}
	}

	public void setXRefreshViewListener(XRefreshViewListener listener) {
		this.listener = listener;
	}

	public void setOnRecyclerViewScrollListener(RecyclerView.OnScrollListener l) {
		RecyclerView rv = findRecycler(content);
		if (rv != null) rv.addOnScrollListener(l);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
		if (autoRefresh && isLaidOut()) requestLayout();
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	public void setPinnedTime(int pinnedTime) {
		this.pinnedTime = pinnedTime;
	}

	/**
	 * This flag is stored but never read in this stub; the content never moves here anyway,
	 * because only the header height changes.
	 */
	public void setPinnedContent(boolean pinnedContent) {
		this.pinnedContent = pinnedContent;
	}

	public void setMoveForHorizontal(boolean moveForHorizontal) {
		this.moveForHorizontal = moveForHorizontal;
	}

	/**
	 * The time is only kept for getLastRefreshTime, and the header text never shows it, unlike the
	 * library's header.
	 */
	public void restoreLastRefreshTime(long lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}

	public long getLastRefreshTime() {
		return lastRefreshTime;
	}

	public void startRefresh() {
		if (refreshing) return;
		refreshing = true;
		removeCallbacks(hideHeader);
		header.setText("正在刷新...");
		setHeaderHeight(headerHeight);
		if (loadComplete) setLoadComplete(false);
		if (listener != null) listener.onRefresh();
	}

	public void stopRefresh() {
		if (!refreshing) return;
		refreshing = false;
		lastRefreshTime = System.currentTimeMillis();
		header.setText("刷新完成");
		postDelayed(hideHeader, pinnedTime);
	}

	public void stopLoadMore() {
		loading = false;
		footer().setState(loadComplete ? XRefreshViewFooter.STATE_COMPLETE : XRefreshViewFooter.STATE_NORMAL);
	}

	public void setLoadComplete(boolean complete) {
		loadComplete = complete;
		stopLoadMore();
	}

	private void loadMore(boolean silence) {
		if (!loadEnabled() || loading || refreshing || loadComplete) return;
		loading = true;
		footer().setState(XRefreshViewFooter.STATE_LOADING);
		if (listener != null) listener.onLoadMore(silence);
	}

	// RecyclerView 的适配器设了自定义底部，也就开了加载更多
	private boolean loadEnabled() {
		return pullLoadEnable || footer() != ownFooter;
	}

	// RecyclerView 的适配器有自定义底部时用它，否则用自带的底部
	private XRefreshViewFooter footer() {
		RecyclerView rv = findRecycler(content);
		if (rv != null && rv.getAdapter() instanceof BaseRecyclerAdapter) {
			View v = ((BaseRecyclerAdapter<?>) rv.getAdapter()).getCustomLoadMoreView();
			if (v instanceof XRefreshViewFooter) return (XRefreshViewFooter) v;
		}
		return ownFooter;
	}

	private static RecyclerView findRecycler(View v) {
		if (v instanceof RecyclerView) return (RecyclerView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				RecyclerView rv = findRecycler(((ViewGroup) v).getChildAt(i));
				if (rv != null) return rv;
			}
		}
		return null;
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = Math.max(0, height);
		header.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			dragDir = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			detectDrag(ev);
		}
		return dragDir == 1 || dragDir == -1;
	}

	private void detectDrag(MotionEvent ev) {
		if (dragDir != 0 || content == null) return;
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			if (moveForHorizontal) dragDir = 2;
		} else if (dy > touchSlop && pullRefreshEnable && !refreshing && !canScroll(content, -1, downX - content.getLeft(), downY - content.getTop())) {
			dragDir = 1;
		} else if (dy < -touchSlop && loadEnabled() && !loading && !loadComplete && !canScroll(content, 1, downX - content.getLeft(), downY - content.getTop())) {
			dragDir = -1;
		}
	}

	// 手指下的视图或其内部能否继续滚动
	private static boolean canScroll(View v, int dir, float x, float y) {
		if (dir > 0 && v instanceof RecyclerView && ((RecyclerView) v).getLayoutManager() instanceof LinearLayoutManager) {
			LinearLayoutManager lm = (LinearLayoutManager) ((RecyclerView) v).getLayoutManager();
			return lm.findLastCompletelyVisibleItemPosition() < lm.getItemCount() - 1; // 滚动范围是估算的，按最后一项是否露全判断
		}
		if (v.canScrollVertically(dir)) return true;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View c = g.getChildAt(i);
				float cx = x + g.getScrollX() - c.getLeft(), cy = y + g.getScrollY() - c.getTop();
				if (c.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight() && canScroll(c, dir, cx, cy)) return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			detectDrag(ev);
			if (dragDir == 1) {
				setHeaderHeight((int) (dy / 2));
				header.setText(dy / 2 >= headerHeight ? "松开刷新" : "下拉刷新");
			} else if (dragDir == -1) {
				footer().setState(-dy / 2 >= headerHeight ? XRefreshViewFooter.STATE_READY : XRefreshViewFooter.STATE_NORMAL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragDir == 1 || dragDir == -1) {
				if (listener != null) listener.onRelease(dy / 2);
				boolean far = Math.abs(dy / 2) >= headerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP;
				if (dragDir == 1 && far) startRefresh();
				else if (dragDir == 1) setHeaderHeight(0);
				else if (far) loadMore(false);
				else footer().setState(XRefreshViewFooter.STATE_NORMAL);
			}
			dragDir = 0;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface XRefreshViewListener {
		void onRefresh();

		void onLoadMore(boolean isSilence);

		void onRelease(float direction);
	}

	public static class SimpleXRefreshListener implements XRefreshViewListener {
		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore(boolean isSilence) {
		}

		@Override
		public void onRelease(float direction) {
		}
	}
}
