/*
 * Feeds a RecyclerView with one card per ShowHomeZcEntry through the refresh library's
 * BaseRecyclerAdapter, which passes an isItem flag to tell data rows from other views.
 * onCreateViewHolder inflates the card and stores the parent's Context and Resources.
 * onBindViewHolder later reads them for drawables and toasts, so it relies on creation having run
 * first. Binding fills the text fields, a progress bar built from the voted and total counts, the
 * avatar and images through the shared ImageLoader, and a badge chosen by the total count. Taps on
 * the card and on the avatar are forwarded to onItemClickListener together with the bound
 * position.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowHomeZcAdapter extends BaseRecyclerAdapter<ShowHomeZcAdapter.HoldView> {

	/**
	 * Backing data. setList replaces it without notifying the RecyclerView, so the caller must
	 * trigger the refresh.
	 */
	private List<ShowHomeZcEntry> list = null;
	private ImageLoader imageLoader; 
	private Resources resources;
	private Context context;
	
	public OnRecyclerviewItemClickListener onItemClickListener = null;
	/**
	 * Badge message set by the row most recently bound. onBindViewHolder copies it into a final
	 * local so that a row's click shows the text as it stood when that row was bound.
	 */
	private String toastStr = "";
    
    public ShowHomeZcAdapter(List<ShowHomeZcEntry> ts) {
    	this.list = ts;
    	imageLoader = ImageLoader.getInstance();
    }
    
    public void setList(List<ShowHomeZcEntry> list){
		this.list = list;
	}
	
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}
	

	public OnRecyclerviewItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(
			OnRecyclerviewItemClickListener onRecyclerviewItemClickListener) {
		this.onItemClickListener = onRecyclerviewItemClickListener;
	}

   public class HoldView extends RecyclerView.ViewHolder {
        TextView collageTextView,ageTextView,mcTextView,placeTextView,dateTextView,countTextView,zc_item_content,zc_item_dist;
        private View zc_item_tag_mc_image_header;
        ProgressBar progressBar;
        ImageView imageView,zc_item_tag_image;
        CircularImage circularImage;
        ImageView zc_item_tag_mc_image;

        /**
         * Only item views look up their children. With isItem false every field stays null, so
         * such a holder must never reach the item branch of onBindViewHolder.
         */
        public HoldView(View view,boolean isItem) {
        	super(view);
        	if(isItem){
        		collageTextView = (TextView) view.findViewById(R.id.zc_item_collage);
        		ageTextView = (TextView) view.findViewById(R.id.zc_item_age);
        		mcTextView = (TextView) view.findViewById(R.id.zc_item_mc);
        		placeTextView = (TextView) view.findViewById(R.id.zc_item_place);
        		dateTextView = (TextView) view.findViewById(R.id.zc_item_date);
        		countTextView = (TextView) view.findViewById(R.id.zc_item_count);
        		progressBar = (ProgressBar) view.findViewById(R.id.zc_item_progress);
        		imageView = (ImageView) view.findViewById(R.id.zc_item_image);
        		zc_item_content = (TextView) view.findViewById(R.id.zc_item_content);
        		zc_item_dist = (TextView) view.findViewById(R.id.zc_item_dist);
        		circularImage = (CircularImage) view.findViewById(R.id.zc_item_avater);
        		zc_item_tag_image = (ImageView) view.findViewById(R.id.zc_item_tag_image);
        		zc_item_tag_mc_image = (ImageView) view.findViewById(R.id.zc_item_tag_mc_image);
        		zc_item_tag_mc_image_header = view.findViewById(R.id.zc_item_tag_mc_image_header);
        	}
        }
    }
    
    /**
     * An empty URL cancels any load still pending for this recycled view, so an older image cannot
     * land on it later, and then shows the default photo. Otherwise the URL is stored as the
     * view's tag and loaded with the head options.
     */
    private void doHandlerAvater(CircularImage circularImage ,String avater){
    	if(StringUtils.empty(avater)){
    		imageLoader.cancelDisplayTask(circularImage);
    		circularImage.setImageResource(R.drawable.bsr_default_photos);
    	}else{
    		circularImage.setTag(avater);
    		imageLoader.displayImage(avater, circularImage, ImageLoadOptions.getHeadOptions());
    	}
    }


    @Override
	public  HoldView getViewHolder(View view) {
        return new HoldView(view,false);
    }

    @Override
    public  HoldView onCreateViewHolder(ViewGroup parent,int viewType,boolean isItem) {
    	// Kept for onBindViewHolder, which needs resources for the gender drawables and context
    	// for the badge toast.
    	this.context = parent.getContext();
        this.resources = parent.getContext().getResources();
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_home_zc_items, parent, false);
        return new HoldView(rootView,true);
    }

    
	@SuppressWarnings("deprecation")
	@Override
	public  void onBindViewHolder(final HoldView holdView, final int position,boolean isItem) {
		if (isItem) {
			ShowHomeZcEntry entry = list.get(position);
			String offensit = entry.getOffenSite();
			if (StringUtils.empty(offensit)) {
				holdView.collageTextView.setVisibility(View.GONE);
			} else {
				holdView.collageTextView.setVisibility(View.VISIBLE);
				holdView.collageTextView.setText(offensit);
			}
			holdView.ageTextView.setText(entry.getAge());
			Drawable drawable;
			String sex_str = entry.getSex();
			// Only "1" gets the male icon and background. Any other value, null included, gets the
			// other style.
			if ("1".equals(sex_str)) { // 男
				drawable = resources.getDrawable(R.drawable.bsr_sex_nan);
				holdView.ageTextView.setBackgroundResource(R.drawable.bsr_home_zc_na);
			} else {
				drawable = resources.getDrawable(R.drawable.bsr_sex_nv);
				holdView.ageTextView.setBackgroundResource(R.drawable.bsr_home_zc_nv);
			}
			holdView.ageTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

			holdView.zc_item_content.setText(entry.getDescription());
			holdView.mcTextView.setText(entry.getNickname());
			holdView.placeTextView.setText(entry.getCinemaName());
			holdView.zc_item_dist.setText(entry.getDistance());

			String endDateStr = entry.getEndTime();

			// Drops the first five characters; "abcdefgh" becomes "fgh", and a string of five
			// characters or fewer is shown unchanged.
			if (StringUtils.notEmpty(endDateStr) && endDateStr.length() > 5) {
				endDateStr = endDateStr.substring(5);
			}
			holdView.dateTextView.setText(endDateStr);
			String nowCount = entry.getVotedNum();
			String totalCount = entry.getTotalNum();
			holdView.countTextView.setText(nowCount + "/" + totalCount);// 已支持数/总数
			// Both counts must be decimal integer strings, because Integer.parseInt throws
			// NumberFormatException otherwise. For example, "3" of "10" gives max 10 and progress
			// 3.
			holdView.progressBar.setMax(Integer.parseInt(totalCount));
			holdView.progressBar.setProgress(Integer.parseInt(nowCount));
			doHandlerAvater(holdView.circularImage, entry.getAvatar());

			// 加载显示图片
			String urlStr = entry.getImageUrl();
			holdView.imageView.setTag(urlStr);
			imageLoader.displayImage(urlStr, holdView.imageView, ImageLoadOptions.getDefaultOptions());
			// The listener reports the position captured at this bind.
			holdView.itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(onItemClickListener != null){
						onItemClickListener.onItemClick(holdView.itemView, position);
					}
				}
			});
			
			// Avatar taps are sent to onItemLongClick rather than onItemClick, so the caller can
			// handle them apart from card taps.
			holdView.circularImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(onItemClickListener != null){
						onItemClickListener.onItemLongClick(holdView.itemView, position);
					}
				}
			});
			String cardUrlStr = entry.getIdentificationImg();
			// With no identification image both badge views are hidden, and the tag is set to "-1"
			// in place of a URL.
			if (StringUtils.empty(cardUrlStr)) {
				holdView.zc_item_tag_mc_image_header.setVisibility(View.GONE);
				holdView.zc_item_tag_mc_image.setVisibility(View.GONE);
				holdView.zc_item_tag_mc_image.setTag("-1");
			} else {
				holdView.zc_item_tag_mc_image.setVisibility(View.VISIBLE);
				holdView.zc_item_tag_mc_image.setTag(cardUrlStr);
				imageLoader.displayImage(cardUrlStr, holdView.zc_item_tag_mc_image);
				// The header badge is shown only when the image URL ends in ident_1.png.
				if (cardUrlStr.endsWith("ident_1.png")) {
					holdView.zc_item_tag_mc_image_header.setVisibility(View.VISIBLE);
				} else {
					holdView.zc_item_tag_mc_image_header.setVisibility(View.GONE);
				}
			}

			// 特殊众筹与有赏众筹的标记
			if ("10".equals(totalCount)) {
				// A total of "10" shows the special badge, "100" or "1000" hides the badge but
				// keeps its space (INVISIBLE), and any other total shows the reward badge. Only
				// the two shown cases assign toastStr.
				holdView.zc_item_tag_image.setVisibility(View.VISIBLE);
				holdView.zc_item_tag_image.setImageResource(R.drawable.default_te_home);
				toastStr = "10金币类众筹为特殊众筹，每人每天只有一次支持机会";
			} else if ("100".equals(totalCount) || "1000".equals(totalCount)) {
				holdView.zc_item_tag_image.setVisibility(View.INVISIBLE);
			} else {
				holdView.zc_item_tag_image.setVisibility(View.VISIBLE);
				holdView.zc_item_tag_image.setImageResource(R.drawable.default_sang_home);
				toastStr = "该众筹为有赏众筹，中标者免费获得去见主播的飞机票或折现";
			}
			// Frozen copy for the click listener, because toastStr is one field that later binds
			// overwrite.
			final String tagToastStr = toastStr;
			holdView.zc_item_tag_image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					ShowFlagHelper.doShortToast(context, tagToastStr);
				}
			});
		}
	}

    @Override
	public int getAdapterItemCount() {
		// Counts only data rows; a null list counts as empty.
		return list == null ? 0 : list.size();
	}
}
