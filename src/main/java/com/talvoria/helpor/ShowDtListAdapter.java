/*
 * Builds one feed row per ShowDtEntry, showing avatar, nickname, an age badge tinted by sex, time
 * and distance, content, comment and like counts, and either a grid of up to three photos or a
 * single link block. getView reuses rows through HoldView. It loads every image with the shared
 * Universal Image Loader instance, tagging each ImageView with its URL or "-1". Taps are not
 * handled here: most become a Handler Message whose what code names the tapped control and whose
 * arg1 is the row position. The exception is a photo tap, which opens the shared fold-scale popup
 * anchored on baiscView.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirador.swvl.widget.CircularImage;

import com.talvoria.actions.R;
import com.talvoria.entry.ShowDtEntry;
import com.talvoria.utils.ImageLoadOptions;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表适配器
 */
public class ShowDtListAdapter extends BaseAdapter
{
	private Context context = null;
	private List<ShowDtEntry> list = null;
	private Handler handler = null;
	/**
	 * Holder of the row most recently bound; getView overwrites it on every call, so it is only
	 * meaningful during that call.
	 */
	private HoldView holdView = null;
	
	private Resources resources;
	private ImageLoader imageLoader;
	/**
	 * Anchor for the photo popup; when null, tapping a photo does nothing.
	 */
	private View baiscView;
	/**
	 * One popup helper shared by every row's photo listeners.
	 */
	private ShowPhotoFoldScalePopHelpor foldScalePopHelpor;
	/**
	 * Passed to ShowFlagHelper.doAdjustCanOperator, which decides whether a tap on the more
	 * control is forwarded.
	 */
	private SharedPreferences shared;
	
	/**
	 * The list may be null; getCount then reports zero rows until setList supplies one.
	 */
	public ShowDtListAdapter(Context context, List<ShowDtEntry> list, Handler handler, View baiscView, SharedPreferences shared)
	{
		super();
		this.context = context;
		this.list = list;
		this.handler = handler;
		resources = context.getResources();
		this.imageLoader = ImageLoader.getInstance();
		this.baiscView = baiscView;
		foldScalePopHelpor = new ShowPhotoFoldScalePopHelpor();
		this.shared = shared;
	}

	
	/**
	 * Only swaps the reference; the ListView redraws after notifyDataSetChanged is called on this
	 * adapter.
	 */
	public void setList(List<ShowDtEntry> list)
	{
		this.list = list;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the ListView asks for no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		// No null or range check; it relies on callers passing positions below getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A fresh row is inflated and its views looked up once, and the holder rides in the tag; a
		// recycled row only fetches the holder back.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.show_dt_list_items, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		}
		else
		{
			holdView = (HoldView) convertView.getTag();
		}
		
		ShowDtEntry entry = list.get(position);
		
		holdView.ageTextView.setText(entry.getAge());
		String sex_str = entry.getSex();
		// Any sex value other than "1", including null, takes the second badge style. Both
		// branches set the background and the left drawable, so a recycled row never keeps the
		// previous row's style.
		if ("1".equals(sex_str))
		{
			Drawable drawable = resources.getDrawable(R.drawable.bsr_sex_nan);
			holdView.ageTextView.setBackgroundResource(R.drawable.bsr_home_zc_na);
			holdView.ageTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
		else
		{
			Drawable drawable = resources.getDrawable(R.drawable.bsr_sex_nv);
			holdView.ageTextView.setBackgroundResource(R.drawable.bsr_home_zc_nv);
			holdView.ageTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
		holdView.mcTextView.setText(entry.getNickname());
		// Time and distance share one text view, separated by two spaces; for example "10:05" and
		// "1.2km" give "10:05  1.2km".
		holdView.dateTextView.setText(entry.getTime() + "  " + entry.getDistance());
		holdView.schoolTextView.setText(entry.getOffenSite());
		holdView.introduceTextView.setText(entry.getContent());
		
		// The like control is disabled only when getHaveLike is "1". The else branch re-enables
		// it, because a recycled row may still be disabled from an earlier entry.
		if ("1".equals(entry.getHaveLike()))
		{
			holdView.dzView.setEnabled(false);
			holdView.dzViewLayout.setEnabled(false);
		}
		else
		{
			holdView.dzView.setEnabled(true);
			holdView.dzViewLayout.setEnabled(true);
		}
		String cardUrlStr = entry.getIdentificationImg();
		// With no identification URL, the header badge is hidden and the identification image
		// becomes INVISIBLE, so it keeps its space; its tag "-1" records that it holds no URL.
		if(StringUtils.empty(cardUrlStr)){
			holdView.zc_item_tag_mc_image_header.setVisibility(View.GONE);
			holdView.near_person_tag_mc_image.setVisibility(View.INVISIBLE);
			holdView.near_person_tag_mc_image.setTag("-1");
		}else{
			holdView.near_person_tag_mc_image.setVisibility(View.VISIBLE);
			holdView.near_person_tag_mc_image.setTag(cardUrlStr);
			imageLoader.displayImage(cardUrlStr, holdView.near_person_tag_mc_image );
			// The header badge shows only for identification URLs ending in "ident_1.png"; any
			// other non-empty URL hides it.
			if (cardUrlStr.endsWith("ident_1.png")) {
				holdView.zc_item_tag_mc_image_header.setVisibility(View.VISIBLE);
			} else {
				holdView.zc_item_tag_mc_image_header.setVisibility(View.GONE);
			}
		}
		
		String urlStr = entry.getAvatar();
		// The avatar URL is written to the tag before loading, so the view's tag always names the
		// latest URL requested for it.
		holdView.imageView.setTag(urlStr);
		imageLoader.displayImage(urlStr, holdView.imageView, ImageLoadOptions.getDefaultOptions());
		
		holdView.msgTextView.setText(entry.getCommitNum());
		holdView.dzTextView.setText(entry.getLikeNum());
		
		// Each bind installs fresh listeners that capture this bind's position, so a recycled row
		// reports its current position. The avatar sends what -60; the comment area, like layout,
		// more control and link block send -61, -62, -63 and -64. A null handler makes all of
		// these taps do nothing.
		holdView.imageView.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (handler != null)
				{
					Message msg = new Message();
					msg.what = -60;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			}
		});
		
		holdView.msgView.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (handler != null)
				{
					Message msg = new Message();
					msg.what = -61;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			}
		});
		
		holdView.dzViewLayout.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (handler != null)
				{
					Message msg = new Message();
					msg.what = -62;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			}
		});
		
		holdView.moreView.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				// Code -63 is sent only when doAdjustCanOperator returns true for this context and
				// preferences; otherwise the tap is dropped.
				if (ShowFlagHelper.doAdjustCanOperator(context, shared))
				{
					if (handler != null)
					{
						Message msg = new Message();
						msg.what = -63;
						msg.arg1 = position;
						handler.sendMessage(msg);
					}
				}
			}
		});
		
		// Type "0" shows the photo grid and hides the link block; any other type, including null,
		// does the reverse.
		if ("0".equals(entry.getType()))
		{
			holdView.photoLayoutView.setVisibility(View.VISIBLE);
			holdView.linkLayoutView.setVisibility(View.GONE);
			
			List<String> imgs = entry.getImgs();
			if (imgs.size() > 0)
			{
				// Slots 1 and 2 are reset to hidden with tag "-1" before the loop shows one slot
				// per image. For example, two images leave slots 0 and 1 visible and slot 2
				// hidden. Slot 0 needs no reset, since there is at least one image.
				holdView.imgList.get(1).setTag("-1");
				holdView.imgList.get(2).setTag("-1");
				
				holdView.imgList.get(1).setVisibility(View.INVISIBLE);
				holdView.imgList.get(2).setVisibility(View.INVISIBLE);
				
				for (int i = 0; i < imgs.size(); i++)
				{
					// The loop index is copied into a final local, so each photo's listener opens
					// the popup at its own image.
					final int choiceImagePosition = i;
					holdView.imgList.get(i).setVisibility(View.VISIBLE);
					holdView.imgList.get(i).setTag(imgs.get(i));
					imageLoader.displayImage(imgs.get(i), holdView.imgList.get(i), ImageLoadOptions.getHeadOptions());
					
					holdView.imgList.get(i).setOnClickListener(new OnClickListener()
					{
						
						@Override
						public void onClick(View view)
						{
							if (baiscView != null)
							{
								// The image list is read again from list at tap time, so the popup
								// shows whatever list the adapter holds when the photo is tapped.
								foldScalePopHelpor.doShowPopWindowUrl(context, baiscView, list.get(position).getImgs(), choiceImagePosition);
							}
						}
					});
				}
			}
			else
			{
				// With no images, the grid stays visible but all three slots are hidden and tagged
				// "-1".
				for (ImageView img : holdView.imgList)
				{
					img.setTag("-1");
					img.setVisibility(View.INVISIBLE);
				}
			}
		}
		else
		{
			holdView.photoLayoutView.setVisibility(View.GONE);
			holdView.linkLayoutView.setVisibility(View.VISIBLE);
			// The link image is tagged with its URL before loading, just as the avatar is.
			holdView.linkImageView.setTag(entry.getImgActivity());
			imageLoader.displayImage(entry.getImgActivity(), holdView.linkImageView, ImageLoadOptions.getHeadOptions());
			holdView.linkIntrodceTextView.setText(entry.getActivityDes());
			
			holdView.linkLayoutView.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					if (handler != null)
					{
						Message msg = new Message();
						msg.what = -64;
						msg.arg1 = position;
						handler.sendMessage(msg);
					}
				}
			}); 
		}
		
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row, so recycled rows skip repeated findViewById
	 * lookups.
	 */
	public class HoldView
	{
		TextView ageTextView;
		TextView mcTextView;
		TextView dateTextView;
		TextView schoolTextView;
		TextView msgTextView;
		TextView dzTextView;
		TextView introduceTextView;
		ImageView near_person_tag_mc_image;
		private View zc_item_tag_mc_image_header;
		CircularImage imageView;
		View msgView;
		View dzView;
		View dzViewLayout;
		
		View moreView;
		View photoLayoutView;
		/**
		 * The three photo slots in the order imageView1, imageView2, imageView3; getView indexes
		 * this list by image position.
		 */
		List<ImageView> imgList;
		View linkLayoutView;
		ImageView linkImageView; 
		TextView linkIntrodceTextView;
		
		public HoldView(View view)
		{
			ageTextView = (TextView) view.findViewById(R.id.dt_list_item_age);
			mcTextView = (TextView) view.findViewById(R.id.dt_list_item_mc);
			dateTextView = (TextView) view.findViewById(R.id.dt_list_item_date2dis);
			schoolTextView = (TextView) view.findViewById(R.id.dt_list_item_school);
			msgTextView = (TextView) view.findViewById(R.id.dt_list_item_msg_count);
			dzTextView = (TextView) view.findViewById(R.id.dt_list_item_dz_count);
			introduceTextView = (TextView) view.findViewById(R.id.dt_list_item_introduce);
			
			imageView = (CircularImage) view.findViewById(R.id.dt_list_item_img);
			msgView = view.findViewById(R.id.dt_list_item_msg_layout);
			dzView = view.findViewById(R.id.dt_list_item_dz);
			dzViewLayout = view.findViewById(R.id.dt_list_item_dz_layout);
			moreView = view.findViewById(R.id.dt_list_item_more);
			photoLayoutView = view.findViewById(R.id.dt_list_item_photo_view);
			linkLayoutView = view.findViewById(R.id.dt_list_item_link_view);
			linkImageView = (ImageView) view.findViewById(R.id.dt_list_item_link_img);
			linkIntrodceTextView = (TextView) view.findViewById(R.id.dt_list_item_link_introduce);
			imgList = new ArrayList<ImageView>();
			
			imgList.add((ImageView) view.findViewById(R.id.imageView1));
			imgList.add((ImageView) view.findViewById(R.id.imageView2));
			imgList.add((ImageView) view.findViewById(R.id.imageView3));
			near_person_tag_mc_image = (ImageView) view.findViewById(R.id.near_person_tag_mc_image);
			zc_item_tag_mc_image_header = view.findViewById(R.id.zc_item_tag_mc_image_header);
		}
	}
}
