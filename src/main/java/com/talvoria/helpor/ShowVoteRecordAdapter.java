/*
 * ListView adapter for vote records that uses one of two row layouts, picked once at construction
 * by isScanVoteListTag. The detailed row shows nickname, total coins and last vote time, height,
 * age styled by sex, last-online time with distance, and an avatar; the compact row shows the vote
 * time and number. getView inflates a row and tags it with the matching holder when no view is
 * recycled, otherwise it reads the holder back from the tag. Because the flag never changes, a
 * recycled view always carries the holder type that branch expects. Avatars load through the
 * shared Universal Image Loader instance.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.swvl.widget.CircularImage;

import com.talvoria.actions.R;
import com.talvoria.entry.ShowZcVoteRecordEntry;
import com.talvoria.utils.ImageLoadOptions;
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 投票记录列表
 * 
 */
public class ShowVoteRecordAdapter extends BaseAdapter {

	private List<ShowZcVoteRecordEntry> list = null;
	/**
	 * Fixed at construction; it decides both the inflated layout and the holder type used in every
	 * getView call.
	 */
	private boolean isScanVoteListTag = false;
	private Context context;
	private ImageLoader imageLoader;
	private Resources resources;

	public ShowVoteRecordAdapter(Context context,
			List<ShowZcVoteRecordEntry> list, boolean isScanVoteListTag) {
		this.context = context;
		// Cached so getView can fetch the sex drawables without looking up the resources each
		// time.
		resources = context.getResources();
		this.isScanVoteListTag = isScanVoteListTag;
		this.list = list;
		this.imageLoader = ImageLoader.getInstance();
	}

	/**
	 * No notifyDataSetChanged is sent here; the caller has to trigger the redraw.
	 */
	public void setList(List<ShowZcVoteRecordEntry> list) {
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
		// The position doubles as the id, so ids follow list order rather than the records
		// themselves.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		ScanHoldView scanHoldView= null;
		// A null convertView means a fresh row: inflate it and store its holder as the tag.
		// Otherwise the holder is taken from the tag.
		if (convertView == null) {
			if (isScanVoteListTag) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.show_vote_record_view_scan_item, parent,
						false);
				scanHoldView = new ScanHoldView(convertView);
				convertView.setTag(scanHoldView);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.show_vote_record_view_item, parent, false);
				holdView = new HoldView(convertView);
				convertView.setTag(holdView);
			}
		} else {
			if (isScanVoteListTag) {
				scanHoldView = (ScanHoldView) convertView.getTag();
			} else {
				holdView = (HoldView) convertView.getTag();
			}
		}
		ShowZcVoteRecordEntry voteRecord = list.get(position);
		if(isScanVoteListTag){
			scanHoldView.nickTextView.setText(voteRecord.getNickname());
			// Combines the record's total vote count and its most recent vote time into one line.
			scanHoldView.countdateTextView
					.setText("共投我金币: " + voteRecord.getVoteNum() + "   最近一次 "
							+ voteRecord.getLastVoteTime());
			scanHoldView.heightTextView.setText(voteRecord.getHeight());
			scanHoldView.ageTextView.setText(voteRecord.getAge());
			String sex_str = voteRecord.getSex();
			Drawable drawable = null;
			// Sex "1" picks the bsr_sex_nan icon. Any other value, including null, picks
			// bsr_sex_nv.
			if ("1".equals(sex_str)) {
				drawable = resources.getDrawable(R.drawable.bsr_sex_nan);
				scanHoldView.ageTextView
				.setBackgroundResource(R.drawable.bsr_home_zc_na);
			} else {
				drawable = resources.getDrawable(R.drawable.bsr_sex_nv);
				scanHoldView.ageTextView
				.setBackgroundResource(R.drawable.bsr_home_zc_nv);
			}
			// Puts the sex icon on the left of the age text, sized to the drawable's own bounds.
			scanHoldView.ageTextView.setCompoundDrawablesWithIntrinsicBounds(
					drawable, null, null, null);
			// Last-online text and distance, separated by two spaces.
			scanHoldView.date2distTextView.setText((voteRecord.getLastOnline() + "  ")
					+ voteRecord.getDist());
			String avater = voteRecord.getAvatar();
			// For an empty avatar, any pending load for this recycled view is cancelled so an
			// older image cannot land on it, and the default photo is shown. Otherwise the view is
			// tagged with the URL and loaded with the head image options.
			if (StringUtils.empty(avater)) {
				imageLoader.cancelDisplayTask(scanHoldView.circularImage);
				scanHoldView.circularImage.setImageResource(R.drawable.bsr_default_photos);
			} else {
				scanHoldView.circularImage.setTag(avater);
				imageLoader.displayImage(avater, scanHoldView.circularImage,
						ImageLoadOptions.getHeadOptions());
			}
		}else{
			holdView.dateTextView.setText(voteRecord.getVoteTime());
			holdView.numberTextView.setText(voteRecord.getVoteNum());
		}
		return convertView;
	}

	/**
	 * Caches the views of a detailed row, looked up once when the row is inflated.
	 */
	class ScanHoldView {
		TextView nickTextView;
		TextView countdateTextView;
		TextView heightTextView;
		TextView ageTextView;
		TextView date2distTextView;
		CircularImage circularImage;

		public ScanHoldView(View itemView) {
			super();
			nickTextView = (TextView) itemView
					.findViewById(R.id.default_vote_nickname);
			countdateTextView = (TextView) itemView
					.findViewById(R.id.default_vote_number);
			circularImage = (CircularImage) itemView
					.findViewById(R.id.default_vote_avater);
			ageTextView = (TextView) itemView
					.findViewById(R.id.default_vote_age);
			date2distTextView = (TextView) itemView
					.findViewById(R.id.default_vote_dis2date);
			heightTextView = (TextView) itemView
					.findViewById(R.id.default_vote_height);
		}

	}

	/**
	 * Caches the two text views of a compact row.
	 */
	class HoldView {
		TextView dateTextView;
		TextView numberTextView;

		public HoldView(View itemView) {
			super();
			dateTextView = (TextView) itemView
					.findViewById(R.id.default_vote_time);
			numberTextView = (TextView) itemView
					.findViewById(R.id.vote_define_content_item);
		}

	}
}
