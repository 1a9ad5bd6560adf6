/*
 * Supplies the rows of a ListView of vote records, each showing a time or rank, the voter's
 * avatar, nickname and vote count. getView reuses convert views through a HoldView stored as the
 * view's tag. isShowPhType chooses between a 1-based rank ("1") and the vote time (any other
 * value). setShowPhTag refreshes the list itself, whereas setList leaves notifyDataSetChanged to
 * the caller.
 */
package com.talvoria.helpor;

import android.content.Context;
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

public class ShowHomeZcDetailsVoteRecordListAdapter extends BaseAdapter{
	
	private Context context;
	private List<ShowZcVoteRecordEntry> list = null;
	private String isShowPhType = "0";
	/**
	 * Scratch holder reassigned on every getView call, pointing only at the row being bound.
	 */
	private HoldView holdView = null;
	private ImageLoader imageLoader;
	
	public ShowHomeZcDetailsVoteRecordListAdapter(Context context){
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}
	
	public ShowHomeZcDetailsVoteRecordListAdapter(Context context,List<ShowZcVoteRecordEntry> list,String isShowPhType){
		this.context = context;
		this.list = list;
		this.isShowPhType = isShowPhType;
		imageLoader = ImageLoader.getInstance();
	}
	
	public void setList(List<ShowZcVoteRecordEntry> list){
		this.list = list;
	}
	
	public void setShowPhTag(String isShowPhType){
		this.isShowPhType = isShowPhType;
		notifyDataSetChanged();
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
		return position;
	}
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if(view == null){
			// With a null root the layout's own root LayoutParams are not applied, and the
			// ListView supplies its defaults.
			view = LayoutInflater.from(context).inflate(R.layout.show_home_zc_details_record_item, null);
			holdView = new HoldView();
			holdView.dateTextView = (TextView) view.findViewById(R.id.default_vote_time);
			holdView.countTextView = (TextView) view.findViewById(R.id.default_vote_single_count);
			holdView.mcTextView = (TextView) view.findViewById(R.id.default_vote_tpz);
			holdView.circularImage = (CircularImage) view.findViewById(R.id.default_vote_avater);
			view.setTag(holdView);
		}else{
			holdView = (HoldView) view.getTag();
		}
		ShowZcVoteRecordEntry entry = list.get(position);
		if("1".equals(isShowPhType)){
			// Rank mode turns position 0 into "1" and position 4 into "5".
			holdView.dateTextView.setText((position+1)+"");
		}else{
			String dateStr = entry.getVoteTime();
			// Drops the first five characters of the vote time; "abcdefgh" becomes "fgh".
			if(dateStr.length()>5){
				holdView.dateTextView.setText(dateStr.substring(5));
			}else{
				holdView.dateTextView.setText(dateStr);
			}
		}
		
		String avater = entry.getAvatar();
		// An empty URL cancels any load still pending for this reused view and shows the default
		// photo. Otherwise the URL becomes the view's tag and is loaded with the head options.
		if(StringUtils.empty(avater)){
			imageLoader.cancelDisplayTask(holdView.circularImage);
			holdView.circularImage.setImageResource(R.drawable.bsr_default_photos);
		}else{
			holdView.circularImage.setTag(avater);
			imageLoader.displayImage(avater, holdView.circularImage, ImageLoadOptions.getHeadOptions());
		}
		holdView.mcTextView.setText(entry.getNickname());
		holdView.countTextView.setText(entry.getVoteNum());
		return view;
	}
		
	class HoldView {
		TextView dateTextView,countTextView,mcTextView;
		CircularImage circularImage;
	}

}
