// Stand-in for the refresh library's RecyclerView adapter base: item rows plus an optional header and load-more footer.
package com.andview.refreshview.recyclerview;

import java.util.List;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	private static final int TYPE_HEADER = -1001, TYPE_FOOTER = -1002;
	private View headerView, footerView;

	public abstract VH getViewHolder(View view);

	public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

	public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

	public abstract int getAdapterItemCount();

	public View setHeaderView(int id, RecyclerView recyclerView) {
		headerView = LayoutInflater.from(recyclerView.getContext()).inflate(id, recyclerView, false);
		notifyDataSetChanged();
		return headerView;
	}

	public void setCustomLoadMoreView(View footerView) {
		this.footerView = footerView;
		notifyDataSetChanged();
	}

	public View getCustomLoadMoreView() {
		return footerView;
	}

	public void clear(List<?> list) {
		list.clear();
		notifyDataSetChanged();
	}

	private int getStart() {
		return headerView == null ? 0 : 1;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
			final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
			// 头部和底部占满一行
			manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return getItemViewType(position) == 0 ? 1 : manager.getSpanCount();
				}
			});
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (headerView != null && position == 0) return TYPE_HEADER;
		if (footerView != null && position == getItemCount() - 1) return TYPE_FOOTER;
		return 0;
	}

	// 头部和底部放进各自的容器里，视图可在容器间移动
	@Override
	public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0) return onCreateViewHolder(parent, viewType, true);
		FrameLayout box = new FrameLayout(parent.getContext());
		box.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		return getViewHolder(box);
	}

	@Override
	public final void onBindViewHolder(VH holder, int position) {
		int type = getItemViewType(position);
		if (type == 0) {
			onBindViewHolder(holder, position - getStart(), true);
			return;
		}
		View v = type == TYPE_HEADER ? headerView : footerView;
		ViewGroup box = (ViewGroup) holder.itemView;
		if (v.getParent() != box) {
			if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
			box.removeAllViews();
			box.addView(v);
		}
	}

	@Override
	public int getItemCount() {
		return getAdapterItemCount() + getStart() + (footerView == null ? 0 : 1);
	}
}
