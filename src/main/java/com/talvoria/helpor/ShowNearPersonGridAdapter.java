/*
 * Binds the same ShowPersonInforEntry records into rows of an AdapterView through BaseAdapter, and
 * reuses row views through convertView and a HoldView stored in the row's tag. getView inflates a
 * row or recovers an existing one, fills its text, icons and badges from the entry at that
 * position, and then attaches click handlers. Those handlers pass the follow button and the
 * near_person_yq view to onItemClickListener as sub-clicks 1 and 2, and a click on the whole row
 * as an item click. The holdView field is overwritten on every getView call and is used only
 * within that call.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirador.swvl.widget.CircularImage;
import cn.brirador.swvl.widget.OnRecyclerviewItemClickListener;

import com.talvoria.actions.R;
import com.talvoria.entry.ShowPersonInforEntry;
import com.talvoria.utils.ImageLoadOptions;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowNearPersonGridAdapter extends BaseAdapter{

	private Context context = null;
	/**
	 * Held by reference; getCount treats null as empty, but getItem and getView index into it
	 * directly.
	 */
	private List<ShowPersonInforEntry>list = null;
	public OnRecyclerviewItemClickListener onItemClickListener = null;
	/**
	 * Reassigned at the start of every getView, so it only ever refers to the row being bound in
	 * the current call.
	 */
	private HoldView holdView = null;
	private ImageLoader imageLoader = null;
	
	public ShowNearPersonGridAdapter(Context context,List<ShowPersonInforEntry> ts){
		this.context = context;
		this.list = ts;
		this.imageLoader = ImageLoader.getInstance();
	}
	
	public void setList(List<ShowPersonInforEntry> list) {
		this.list = list;
	}

	public OnRecyclerviewItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnRecyclerviewItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Ids are plain positions, so an entry's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup viewGroup) {
		if (convertView == null) {
			// A new row gets a new HoldView in its tag. A recycled convertView hands back the one
			// stored earlier, so findViewById runs once per row view and not once per bind.
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.show_near_person_list_item, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		}else {
			holdView = (HoldView)convertView.getTag();
		}
		
		ShowPersonInforEntry entry =  list.get(position);
		
		String sex_str = entry.getSex();
		if("1".equals(sex_str)){
			// Sets the drawable as the background, not as the image source; "1" picks the first
			// drawable, and anything else, including null, picks the second.
			holdView.near_person_age.setBackgroundResource(R.drawable.bsr_near_person_sex_nn);
		}else{
			holdView.near_person_age.setBackgroundResource(R.drawable.bsr_near_person_sex_nv);
		}
		holdView.mcTextView.setText(entry.getNickname());
		holdView.schoolTextView.setText(entry.getOffenSite());
		holdView.dateTextView.setText(entry.getOnlineTime()+"  "+entry.getDistance());
		
		if("1".equals(entry.getIsLaunching())){
			holdView.near_person_loading.setVisibility(View.VISIBLE);
		}else{
			holdView.near_person_loading.setVisibility(View.GONE);
		}
		
		/** 会员图标显示　**/
		String urlStr = entry.getAvatar();
		holdView.imageView.setTag(urlStr);
		imageLoader.displayImage(urlStr, holdView.imageView,ImageLoadOptions.getDefaultOptions());
		// An empty identification URL hides the badge but keeps its space, removes the header and
		// tags the badge "-1". Otherwise the badge is loaded and the header shows only when the
		// URL ends in "ident_1.png".
		String cardUrlStr = entry.getIdentificationImg();
		if(StringUtils.empty(cardUrlStr)){
			holdView.zc_item_tag_mc_image_header.setVisibility(View.GONE);
			holdView.near_person_tag_mc_image.setVisibility(View.INVISIBLE);
			holdView.near_person_tag_mc_image.setTag("-1");
		}else{
			holdView.near_person_tag_mc_image.setVisibility(View.VISIBLE);
			holdView.near_person_tag_mc_image.setTag(cardUrlStr);
			imageLoader.displayImage(cardUrlStr, holdView.near_person_tag_mc_image);
			
			if(cardUrlStr.endsWith("ident_1.png")){
				holdView.zc_item_tag_mc_image_header.setVisibility(View.VISIBLE);
			}else{
				holdView.zc_item_tag_mc_image_header.setVisibility(View.GONE);
			}
		}
		
		// Text and enabled state are set in both branches so a recycled row shows the current
		// entry's follow state.
		if("1".equals(entry.getIsFollowed())){//已关注
			holdView.near_person_gz.setText("已关注");
			holdView.near_person_gz.setEnabled(false);
		}else{
			holdView.near_person_gz.setText("关  注");
			holdView.near_person_gz.setEnabled(true);
		}
		// Listeners are attached again on every call, replacing those of the row view's previous
		// position, because a recycled view may now show a different entry.
		holdView.near_person_gz.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Reads the entry's follow flag at click time; if it is "1" a toast is shown and
				// no callback fires.
				if("1".equals(list.get(position).getIsFollowed())){
					ShowFlagHelper.doShortToast(context,"已关注过此人");
				}else{
					if (null != onItemClickListener) {
						onItemClickListener.onItemSubClick(position, 1);
					}
				}
				
			}});
		
		/** 约球 **/
		holdView.near_person_yq.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if (null != onItemClickListener) {
					onItemClickListener.onItemSubClick(position, 2);
				}
			}
			
		});
		
		// A click on the whole row sends null and the position to onItemClick.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (null != onItemClickListener) {
					onItemClickListener.onItemClick(null, position);
				}
			}
			
		});
		return convertView;
	}

	public class HoldView{
		  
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
		
		public HoldView(View view) {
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
