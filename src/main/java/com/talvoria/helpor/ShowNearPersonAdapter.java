/*
 * Binds a list of ShowPersonInforEntry records into RecyclerView rows for a BaseRecyclerAdapter,
 * and HoldView caches each row's child views. onCreateViewHolder inflates the item layout and
 * builds a full holder. getViewHolder wraps a view without looking up its children, so
 * onBindViewHolder fills a row only when isItem is true. Clicks on the follow button, on the
 * near_person_yq view and on the whole row all go to the single onItemClickListener, along with
 * the position and, for the two buttons, a sub-click code of 1 or 2.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirador.swvl.widget.CircularImage;
import cn.brirador.swvl.widget.OnRecyclerviewItemClickListener;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.talvoria.actions.R;
import com.talvoria.entry.ShowPersonInforEntry;
import com.talvoria.utils.ImageLoadOptions;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowNearPersonAdapter extends BaseRecyclerAdapter<ShowNearPersonAdapter.HoldView> {

	private Context context = null;
	/**
	 * The list is held by reference and read at bind time and again at click time; a null list is
	 * reported by getAdapterItemCount as zero rows.
	 */
	private List<ShowPersonInforEntry>list = null;
	/**
	 * Stays null until set, and every click handler checks it for null first, so clicks do nothing
	 * until a listener is attached.
	 */
	public OnRecyclerviewItemClickListener onItemClickListener = null;
	private ImageLoader imageLoader = null;
	
	public ShowNearPersonAdapter(Context context,List<ShowPersonInforEntry> ts){
		this.context = context;
		this.list = ts;
		this.imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Only swaps the backing list; the caller must still notify the adapter before rows redraw
	 * with the new data.
	 */
	public void setList(List<ShowPersonInforEntry> list) {
		this.list = list;
	}
	
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView)
	{
		super.onAttachedToRecyclerView(recyclerView);
	}

	public OnRecyclerviewItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnRecyclerviewItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public HoldView getViewHolder(View view) {
		return new HoldView(view,false);
	}

	@Override
	public HoldView onCreateViewHolder(ViewGroup parent, int viewType,boolean isItem) {
		// Inflating against parent with attachToRoot false applies the item root's XML layout
		// params without adding the row, which RecyclerView attaches itself.
		View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_near_person_item, parent, false);
		HoldView holdView = new HoldView(layout,true);
		return holdView;
	}

	@Override
	public void onBindViewHolder(final HoldView holder, final int position, boolean isItem) {
		if(isItem){
			ShowPersonInforEntry entry =  list.get(position);
			HoldView holdView = (HoldView)holder;
			
			String sex_str = entry.getSex();
			// Only the exact string "1" selects the first drawable; null, empty or any other value
			// selects the second.
			if("1".equals(sex_str)){
				holdView.near_person_age.setImageResource(R.drawable.bsr_near_person_sex_nn);
			}else{
				holdView.near_person_age.setImageResource(R.drawable.bsr_near_person_sex_nv);
			}
			holdView.mcTextView.setText(entry.getNickname());
			holdView.schoolTextView.setText(entry.getOffenSite());
			// Online time and distance share one label, separated by two spaces; a null part is
			// printed as "null" by string concatenation.
			holdView.dateTextView.setText(entry.getOnlineTime()+"  "+entry.getDistance());
			
			if("1".equals(entry.getIsLaunching())){
				holdView.near_person_loading.setVisibility(View.VISIBLE);
			}else{
				holdView.near_person_loading.setVisibility(View.GONE);
			}
			
			/** 会员图标显示　**/
			String urlStr = entry.getAvatar();
			// The tag is reset on every bind, so a recycled view always carries the avatar URL of
			// the row it now shows.
			holdView.imageView.setTag(urlStr);
			imageLoader.displayImage(urlStr, holdView.imageView,ImageLoadOptions.getDefaultOptions());
			String cardUrlStr = entry.getIdentificationImg();
			// Without an identification URL the badge keeps its space (INVISIBLE) while the header
			// is removed (GONE), and the tag "-1" replaces any URL left by a recycled row.
			if(StringUtils.empty(cardUrlStr)){
				holdView.zc_item_tag_mc_image_header.setVisibility(View.GONE);
				holdView.near_person_tag_mc_image.setVisibility(View.INVISIBLE);
				holdView.near_person_tag_mc_image.setTag("-1");
			}else{
				holdView.near_person_tag_mc_image.setVisibility(View.VISIBLE);
				holdView.near_person_tag_mc_image.setTag(cardUrlStr);
				imageLoader.displayImage(cardUrlStr, holdView.near_person_tag_mc_image);
				
				// The header shows only for URLs ending in "ident_1.png"; for example
				// ".../ident_2.png" still shows the badge image but hides the header.
				if(cardUrlStr.endsWith("ident_1.png")){
					holdView.zc_item_tag_mc_image_header.setVisibility(View.VISIBLE);
				}else{
					holdView.zc_item_tag_mc_image_header.setVisibility(View.GONE);
				}
			}
			
			// Both branches set text and enabled state, so a recycled button never keeps the look
			// of the entry it showed before.
			if("1".equals(entry.getIsFollowed())){//已关注
				holdView.near_person_gz.setText("已关注");
				holdView.near_person_gz.setEnabled(false);
			}else{
				holdView.near_person_gz.setText("关  注");
				holdView.near_person_gz.setEnabled(true);
			}
			final int _position = position;
			holdView.near_person_gz.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// The follow flag is read from the list when the click happens, not when the
					// row was bound, so a followed entry gets a short toast instead of the
					// callback.
					if("1".equals(list.get(_position).getIsFollowed())){
						ShowFlagHelper.doShortToast(context,"已关注过此人");
					}else{
						if (null != onItemClickListener) {
							// Code 1 tells the listener the follow button was pressed.
							onItemClickListener.onItemSubClick(position, 1);
						}
					}
					
				}});
			
			/** 约球 **/
			holdView.near_person_yq.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					if (null != onItemClickListener) {
						// Code 2 tells the listener the near_person_yq view was pressed.
						onItemClickListener.onItemSubClick(position, 2);
					}
				}
				
			});
			
			holdView.itemView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if (null != onItemClickListener) {
						// Row clicks pass null as the first argument, together with the bound
						// position.
						onItemClickListener.onItemClick(null, position);
					}
				}
				
			});
		}
	}

	@Override
	public int getAdapterItemCount() {
		return list==null?0:list.size();
	}

	public class HoldView extends RecyclerView.ViewHolder{
		  
		TextView schoolTextView;
		TextView mcTextView;
		TextView dateTextView;
		CircularImage imageView;
		ImageView near_person_tag_mc_image;
		ImageView near_person_loading;
		ImageView near_person_age;
		TextView near_person_gz;
		View near_person_yq;
		private View zc_item_tag_mc_image_header;
		
		public HoldView(View view,boolean isItem) {
			super(view);
			// Child views are looked up only for real item rows; other holders keep every field
			// null.
			if(isItem){
				schoolTextView = (TextView)view.findViewById(R.id.near_person_school);
				mcTextView = (TextView)view.findViewById(R.id.near_person_mc);
				dateTextView = (TextView)view.findViewById(R.id.near_person_date);
				imageView = (CircularImage)view.findViewById(R.id.near_person_avater);
				near_person_tag_mc_image = (ImageView)view.findViewById(R.id.near_person_tag_mc_image);
				near_person_loading = (ImageView)view.findViewById(R.id.near_person_loading);
				near_person_age = (ImageView)view.findViewById(R.id.near_person_age);
				near_person_gz = (TextView)view.findViewById(R.id.near_person_gz);
				near_person_yq = view.findViewById(R.id.near_person_yq);
				zc_item_tag_mc_image_header = view.findViewById(R.id.zc_item_tag_mc_image_header);
			}
		}
	}
}
