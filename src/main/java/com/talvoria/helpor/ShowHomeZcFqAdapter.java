/*
 * Feeds a RecyclerView through the refresh library's BaseRecyclerAdapter: it inflates
 * show_home_zc_fq_items for real items and binds each ShowHomeZcEntry's text, sex badge, vote
 * progress, status tag, avatar and cover image. The status string picks one of two panels and a
 * tag drawable, and decides whether the sub-action view and row clicks do anything. Clicks go to
 * the one OnRecyclerviewItemClickListener held in a public field. onCreateViewHolder must run
 * before binding because it captures the Resources that onBindViewHolder reads, and setList only
 * swaps the reference, so callers refresh the view themselves.
 */
package com.talvoria.helpor;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brirador.swvl.widget.CircularImage;
import cn.brirador.swvl.widget.OnRecyclerviewItemClickListener;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.talvoria.actions.R;
import com.talvoria.entry.ShowHomeZcEntry;
import com.talvoria.utils.ImageLoadOptions;
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowHomeZcFqAdapter extends BaseRecyclerAdapter<ShowHomeZcFqAdapter.HoldView>{
	
	/**
	 * May be null, which getAdapterItemCount reports as zero items; bind positions index straight
	 * into it.
	 */
	private List<ShowHomeZcEntry> list=null;
	private ImageLoader imageLoader;
	private Resources resources;
	/**
	 * Each click handler checks this for null, so leaving it unset just drops the clicks.
	 */
	public OnRecyclerviewItemClickListener onItemClickListener=null;

	public ShowHomeZcFqAdapter(List<ShowHomeZcEntry> lists) {
		this.list = lists;
		imageLoader = ImageLoader.getInstance();
	}

	public void setList(List<ShowHomeZcEntry> list) {
		this.list = list;
	}
	
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}
	
	public OnRecyclerviewItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnRecyclerviewItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	// 加载用户头像信息
	private void doHandlerAvater(CircularImage circularImage, String avater) {
		// An empty URL cancels any load still pending on this recycled view, so an earlier row's
		// avatar cannot land after the default photo is set; otherwise the URL is stored as the
		// tag before loading with the head options.
		if (StringUtils.empty(avater)) {
			imageLoader.cancelDisplayTask(circularImage);
			circularImage.setImageResource(R.drawable.bsr_default_photos);
		} else {
			circularImage.setTag(avater);
			imageLoader.displayImage(avater, circularImage,
					ImageLoadOptions.getHeadOptions());
		}
	}
	
	/**
	 * Holders built with isItem false skip every findViewById, so their fields stay null;
	 * onBindViewHolder only touches those fields when its isItem flag is true.
	 */
	@Override
	public HoldView getViewHolder(View view) {
		return new HoldView(view,false);
	}
	
	@Override
	public HoldView onCreateViewHolder(ViewGroup parent, int viewType,boolean isItem) {
		// Cached for onBindViewHolder's drawable lookups; binding before any holder is created
		// would find it null.
		resources =parent.getContext().getResources();
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_home_zc_fq_items, parent,false);
		return new HoldView(view,true);
	}

	@Override
	public void onBindViewHolder(final HoldView holder, final int position,boolean isItem) {
		if (isItem) {
			ShowHomeZcEntry entry = list.get(position);
			String offensit = entry.getOffenSite();
			if (StringUtils.empty(offensit)) {
				holder.collageTextView.setVisibility(View.GONE);
			} else {
				holder.collageTextView.setVisibility(View.VISIBLE);
				holder.collageTextView.setText(offensit);
			}
			holder.ageTextView.setText(entry.getAge());
			String sex_str = entry.getSex();
			Drawable left;
			// Only the exact string "1" selects the bsr_sex_nan icon and background; null, empty
			// or any other value gets the bsr_sex_nv pair.
			if ("1".equals(sex_str)) {// 男
				left = resources.getDrawable(R.drawable.bsr_sex_nan);
				holder.ageTextView.setBackgroundResource(R.drawable.bsr_home_zc_na);
			} else {
				left = resources.getDrawable(R.drawable.bsr_sex_nv);
				holder.ageTextView.setBackgroundResource(R.drawable.bsr_home_zc_nv);
			}
			holder.ageTextView.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
			holder.mcTextView.setText(entry.getNickname());
			holder.placeTextView.setText(entry.getCinemaName());
			String endDateStr = entry.getEndTime();
			// Values longer than five characters lose their first five, e.g. eight characters
			// leave the last three; shorter or empty values are shown unchanged.
			if (StringUtils.notEmpty(endDateStr) && endDateStr.length() > 5) {
			    endDateStr = endDateStr.substring(5);
			}
			holder.dateTextView.setText(endDateStr);
			String nowCount = entry.getVotedNum();
			String totalCount = entry.getTotalNum();
			holder.countTextView.setText(nowCount + "/" + totalCount);
			// Integer.parseInt throws NumberFormatException on a null or non-numeric count. Max is
			// set before progress so progress is clamped against this row's max rather than a
			// recycled row's, e.g. 3 of 10 fills 30%.
			holder.progressBar.setMax(Integer.parseInt(totalCount));
			holder.progressBar.setProgress(Integer.parseInt(nowCount));
			String states = entry.getStatus();
			if ("-1".equals(states)) {
				holder.zc_fq_live_view.setVisibility(View.GONE);
				holder.zc_fq_load_view.setVisibility(View.VISIBLE);
			} else {
				holder.zc_fq_live_view.setVisibility(View.VISIBLE);
				holder.zc_fq_load_view.setVisibility(View.GONE);
			}
			// Reset on every bind so a recycled holder never keeps it visible; only the status "2"
			// branch can show it again.
			holder.bsr_item_center.setVisibility(View.GONE);
			// Statuses "2", "1", "3" and "0" each pick their own tag; any other value, including
			// "-1", gets the load tag and fills the load panel's like and total counts, with the
			// down count INVISIBLE so it keeps its space.
			if ("2".equals(states)) {
				holder.zc_item_tag.setImageResource(R.drawable.bsr_home_over_tag_end);
				holder.zc_item_xyhm.setVisibility(View.GONE);
				if("0".equals(entry.getHaveGetAward())) {//证明未领取
					holder.bsr_item_center.setVisibility(View.VISIBLE);
				}else {
					holder.bsr_item_center.setVisibility(View.GONE);
				}
			} else if ("1".equals(states)) {
				holder.zc_item_tag.setImageResource(R.drawable.bsr_home_over_tag_over);
				holder.zc_item_xyhm.setVisibility(View.GONE);
			} else if ("3".equals(states)) {
				holder.zc_item_tag.setImageResource(R.drawable.bsr_home_over_tag_error);
				holder.zc_item_xyhm.setVisibility(View.GONE);
			} else if ("0".equals(states)) {
				holder.zc_item_tag.setImageResource(R.drawable.bsr_home_over_tag_start);
				holder.zc_item_xyhm.setVisibility(View.GONE);
			} else {
				holder.zc_item_tag.setImageResource(R.drawable.bsr_home_over_tag_load);
				holder.zc_item_xyhm.setVisibility(View.GONE);
				holder.zc_fq_load_up_count.setText("赞: " + entry.getLikeNum());
				holder.zc_fq_load_down_count.setVisibility(View.INVISIBLE);
				holder.zc_item_all_count.setText(entry.getTotalNum());
			}
			this.doHandlerAvater(holder.circularImage, entry.getAvatar());
			String urlStr = entry.getImageUrl();
			holder.imageView.setTag(urlStr);
			imageLoader.displayImage(urlStr, holder.imageView, ImageLoadOptions.getDefaultOptions());
		    holder.bsr_item_center.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemSubClick(position, 0);
					}
				}
			});
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Status is re-read from the list at click time, and "-1" rows ignore row
					// clicks.
					if (onItemClickListener != null && !"-1".equals(list.get(position).getStatus())) {
						onItemClickListener.onItemClick(holder.itemView, position);
					}
				}
			});
			// Avatar taps are reported as onItemLongClick with the row's root view, not the
			// avatar.
			holder.circularImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemLongClick(holder.itemView, position);
					}
				}
			});
		}
	}

	class HoldView extends RecyclerView.ViewHolder {
		
		TextView collageTextView;
		TextView ageTextView;
		TextView mcTextView;
		TextView placeTextView;
		TextView dateTextView;
		TextView countTextView;
		TextView zc_item_xyhm;
		ProgressBar progressBar;
		ImageView imageView;
		ImageView zc_item_tag;
		CircularImage circularImage;
		View bsr_item_center;
		
		View zc_fq_live_view;
		View zc_fq_load_view;
		
		TextView zc_fq_load_up_count;
		TextView zc_fq_load_down_count;
		TextView zc_item_all_count;
		
		public HoldView(View view,boolean isItem) {
			super(view);
			if (isItem) {
				this.collageTextView = (TextView) view.findViewById(R.id.zc_item_collage);
				this.ageTextView = (TextView) view.findViewById(R.id.zc_item_age);
				this.mcTextView = (TextView) view.findViewById(R.id.zc_item_mc);
				this.placeTextView = (TextView) view.findViewById(R.id.zc_item_place);
				this.dateTextView = (TextView) view.findViewById(R.id.zc_item_date);
				this.countTextView = (TextView) view.findViewById(R.id.zc_item_count);
				this.zc_item_xyhm = (TextView) view.findViewById(R.id.zc_item_xyhm);
				this.progressBar = (ProgressBar) view.findViewById(R.id.zc_item_progress);
				this.imageView = (ImageView) view.findViewById(R.id.zc_item_image);
				this.zc_item_tag = (ImageView) view.findViewById(R.id.zc_item_tag);
				this.circularImage = (CircularImage) view.findViewById(R.id.zc_item_avater);
				
				this.bsr_item_center = view.findViewById(R.id.bsr_item_center);
				
				this.zc_fq_live_view = view.findViewById(R.id.zc_fq_live_view);
				this.zc_fq_load_view = view.findViewById(R.id.zc_fq_load_view);
				
				this.zc_fq_load_up_count =(TextView)view.findViewById(R.id.zc_fq_load_up_count);
				this.zc_fq_load_down_count =(TextView)view.findViewById(R.id.zc_fq_load_down_count);
				this.zc_item_all_count =(TextView)view.findViewById(R.id.zc_item_all_count);
			}
		}
	}

	@Override
	public int getAdapterItemCount() {
		// A null list counts as empty, so the adapter can exist before data arrives.
		return  list == null ? 0 : list.size();
	}
}
