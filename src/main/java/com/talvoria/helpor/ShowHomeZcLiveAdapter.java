/*
 * Binds ShowHomeZcEntry rows into show_home_zc_items for a ListView, reusing each recycled row's
 * HoldView stored as the view's tag. getView fills text, a sex badge, vote progress, an avatar, a
 * cover image, an identification badge and a tag icon chosen from the total count. Avatar taps
 * reach the Handler passed in as message -20 with the row position, while tag-icon taps show a
 * toast chosen by the same total-count rule. setList only swaps the list reference, so callers
 * refresh the view themselves.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brirador.swvl.widget.CircularImage;

import com.talvoria.actions.R;
import com.talvoria.entry.ShowHomeZcEntry;
import com.talvoria.utils.ImageLoadOptions;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowHomeZcLiveAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Reassigned on every getView call; it points at whichever row was bound last and carries
	 * nothing between calls.
	 */
	private HoldView holdView;
	/**
	 * May be null, which getCount reports as zero; getItem and getView index it with no null
	 * check.
	 */
	private List<ShowHomeZcEntry> list = null;
	private ImageLoader imageLoader;
	private Resources resources;
	
	/**
	 * May be null, in which case avatar taps are dropped.
	 */
	private Handler handler;

	public ShowHomeZcLiveAdapter(Context context, List<ShowHomeZcEntry> lists,Handler handler) {
		this.context = context;
		resources = context.getResources();
		this.handler = handler;
		this.list = lists;
		imageLoader = ImageLoader.getInstance();
	}

	public void setList(List<ShowHomeZcEntry> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so they change whenever rows shift.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row inflates the layout and stores its holder as the tag; a recycled row reads
		// the holder back instead of repeating findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.show_home_zc_items, parent, false);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		ShowHomeZcEntry entry = list.get(position);
		String offensit = entry.getOffenSite();
		if (StringUtils.empty(offensit)) {
			holdView.collageTextView.setVisibility(View.GONE);
		} else {
			holdView.collageTextView.setVisibility(View.VISIBLE);
			holdView.collageTextView.setText(offensit);
		}
		holdView.ageTextView.setText(entry.getAge());
		String sex_str = entry.getSex();
		Drawable left;
		// Only "1" selects the bsr_sex_nan pair; anything else, including null, gets bsr_sex_nv.
		if ("1".equals(sex_str)) {// 男
			left = resources.getDrawable(R.drawable.bsr_sex_nan);
			holdView.ageTextView.setBackgroundResource(R.drawable.bsr_home_zc_na);
		} else {
			left = resources.getDrawable(R.drawable.bsr_sex_nv);
			holdView.ageTextView.setBackgroundResource(R.drawable.bsr_home_zc_nv);
		}
		holdView.ageTextView.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
		holdView.zc_item_content.setText(entry.getDescription());
		holdView.mcTextView.setText(entry.getNickname());
		holdView.placeTextView.setText(entry.getCinemaName());
		holdView.zc_item_dist.setText(entry.getDistance());
		String endDateStr = entry.getEndTime();
		// Values longer than five characters lose the first five, e.g. eight characters leave
		// three; shorter values pass through.
		if (StringUtils.notEmpty(endDateStr) && endDateStr.length() > 5) {
		    endDateStr = endDateStr.substring(5);
		}
		holdView.dateTextView.setText(endDateStr);
		String nowCount = entry.getVotedNum();
		String totalCount = entry.getTotalNum();
		holdView.countTextView.setText(nowCount + "/" + totalCount);
		// Integer.parseInt throws NumberFormatException on a null or non-numeric count; setting
		// max first clamps progress against this row's max, not the previous row's.
		holdView.progressBar.setMax(Integer.parseInt(totalCount));
		holdView.progressBar.setProgress(Integer.parseInt(nowCount));
		this.doHandlerAvater(holdView.circularImage, entry.getAvatar());
		String urlStr = entry.getImageUrl();
		holdView.imageView.setTag(urlStr);
		imageLoader.displayImage(urlStr, holdView.imageView, ImageLoadOptions.getDefaultOptions());
		holdView.circularImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 通知 handler 头像被点击
				if (handler !=null) {
					// arg1 carries the position captured when this row was bound, not the one
					// current at tap time.
					Message msg = new Message();
					msg.what=-20;
					msg.arg1=position;
					handler.sendMessage(msg);
				}
			}
		});
		String cardUrlStr = entry.getIdentificationImg();
		// With no identification image the badge is INVISIBLE, keeping its space, and its tag
		// becomes "-1" so a recycled row keeps no stale URL; the header shows only for URLs ending
		// in ident_1.png.
		if (StringUtils.empty(cardUrlStr)){
			holdView.zc_item_tag_mc_image_header.setVisibility(View.GONE);
			holdView.zc_item_tag_mc_image.setVisibility(View.INVISIBLE);
			holdView.zc_item_tag_mc_image.setTag("-1");
		} else {
			holdView.zc_item_tag_mc_image.setVisibility(View.VISIBLE);
			holdView.zc_item_tag_mc_image.setTag(cardUrlStr);
			imageLoader.displayImage(cardUrlStr,holdView.zc_item_tag_mc_image);
			if (cardUrlStr.endsWith("ident_1.png")) {
				holdView.zc_item_tag_mc_image_header.setVisibility(View.VISIBLE);
			} else {
				holdView.zc_item_tag_mc_image_header.setVisibility(View.GONE);
			}
		}
		// Compared as strings: "10" shows default_te_home, "100" or "1000" hide the icon but keep
		// its space, and any other value, including null, shows default_sang_home.
		if ("10".equals(totalCount)) {
			holdView.zc_item_tag_image.setVisibility(View.VISIBLE);
			holdView.zc_item_tag_image.setImageResource(R.drawable.default_te_home);
		} else if("100".equals(totalCount) || "1000".equals(totalCount)){
			holdView.zc_item_tag_image.setVisibility(View.INVISIBLE);
		} else {
			holdView.zc_item_tag_image.setVisibility(View.VISIBLE);
			holdView.zc_item_tag_image.setImageResource(R.drawable.default_sang_home);
		}
		
		holdView.zc_item_tag_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Re-reads the total at click time and toasts only for the two visible-icon cases;
				// "100" and "1000" give no toast.
				if ("10".equals(list.get(position).getTotalNum())) {
					ShowFlagHelper.doShortToast(context,"10金币类众筹为特殊众筹，每人每天只有一次支持机会");
				} else if(!"100".equals(list.get(position).getTotalNum()) && !"1000".equals(list.get(position).getTotalNum())){
					ShowFlagHelper.doShortToast(context,"该众筹为有赏众筹，中标者免费获得去见主播的飞机票或折现");
				}
			}
		});
		return convertView;
	}

	// 加载用户头像信息
	private void doHandlerAvater(CircularImage circularImage, String avater) {
		// Cancelling a pending load before setting the default photo stops a previous row's avatar
		// from arriving on this recycled view.
		if (StringUtils.empty(avater)) {
			imageLoader.cancelDisplayTask(circularImage);
			circularImage.setImageResource(R.drawable.bsr_default_photos);
		} else {
			circularImage.setTag(avater);
			imageLoader.displayImage(avater, circularImage,ImageLoadOptions.getHeadOptions());
		}
	}
	
	public class HoldView {

		TextView collageTextView;
		TextView ageTextView;
		TextView mcTextView;
		TextView placeTextView;
		TextView dateTextView;
		TextView countTextView;
		ProgressBar progressBar;
		ImageView imageView;
		TextView zc_item_content;
		TextView zc_item_dist;
		CircularImage circularImage;
		ImageView zc_item_tag_image;
		ImageView zc_item_tag_mc_image;
		private View zc_item_tag_mc_image_header;

		public HoldView(View view) {
			this.collageTextView = (TextView) view.findViewById(R.id.zc_item_collage);
			this.ageTextView = (TextView) view.findViewById(R.id.zc_item_age);
			this.mcTextView = (TextView) view.findViewById(R.id.zc_item_mc);
			this.placeTextView = (TextView) view.findViewById(R.id.zc_item_place);
			this.dateTextView = (TextView) view.findViewById(R.id.zc_item_date);
			this.countTextView = (TextView) view.findViewById(R.id.zc_item_count);
			this.progressBar = (ProgressBar) view.findViewById(R.id.zc_item_progress);
			this.imageView = (ImageView) view.findViewById(R.id.zc_item_image);
			this.zc_item_content = (TextView) view.findViewById(R.id.zc_item_content);
			this.zc_item_dist = (TextView) view.findViewById(R.id.zc_item_dist);
			this.circularImage = (CircularImage) view.findViewById(R.id.zc_item_avater);
			this.zc_item_tag_image = (ImageView) view.findViewById(R.id.zc_item_tag_image);
			this.zc_item_tag_mc_image = (ImageView) view.findViewById(R.id.zc_item_tag_mc_image);
			this.zc_item_tag_mc_image_header = view.findViewById(R.id.zc_item_tag_mc_image_header);
		}
	}
}
