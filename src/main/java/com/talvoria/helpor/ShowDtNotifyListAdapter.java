/*
 * Builds one row per ShowDtAccountEntry, showing avatar, nickname, an age badge styled by sex, the
 * entry content and its time. getView reuses rows through HoldView and loads avatars with the
 * shared Universal Image Loader. The only interaction is an avatar tap, which sends the host
 * Handler a Message with what -40 and arg1 set to the row position.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.swvl.widget.CircularImage;

import com.talvoria.actions.R;
import com.talvoria.entry.ShowDtAccountEntry;
import com.talvoria.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 关注动态列表适配器
 */
public class ShowDtNotifyListAdapter extends BaseAdapter
{
	private Context context = null;
	private List<ShowDtAccountEntry> list = null;
	private Handler handler = null;
	/**
	 * Overwritten by every getView call; it refers to the row currently being bound.
	 */
	private HoldView holdView = null;
	
	private Resources resources;
	private ImageLoader imageLoader;
	
	public ShowDtNotifyListAdapter(Context context, List<ShowDtAccountEntry> list, Handler handler)
	{
		super();
		this.context = context;
		this.list = list;
		this.handler = handler;
		resources = context.getResources();
		this.imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Leaves list null, so the adapter shows zero rows until setList is called.
	 */
	public ShowDtNotifyListAdapter(Context context, Handler handler)
	{
		super();
		this.context = context;
		this.handler = handler;
		resources = context.getResources();
		this.imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Replaces the reference only; the view refreshes after notifyDataSetChanged.
	 */
	public void setList(List<ShowDtAccountEntry> list)
	{
		this.list = list;
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		// No bounds or null check; positions are expected to be below getCount.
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
		// A new row is inflated once with its holder in the tag; a recycled row reuses that
		// holder.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.show_dt_dz_list_items, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		}
		else
		{
			holdView = (HoldView) convertView.getTag();
		}
		
		ShowDtAccountEntry entry = list.get(position);
		
		holdView.ageTextView.setText(entry.getAge());
		String sex_str = entry.getSex();
		// Only "1" selects the first style; anything else, including null, gets the second. Both
		// branches set both drawables so a recycled row is fully restyled.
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
		// The entry content goes into the view looked up as gz_person_school.
		holdView.collageTextView.setText(entry.getContent());
		holdView.dateTextView.setText(entry.getTime());
		
		String urlStr = entry.getAvatar();
		// The tag holds the avatar URL last requested for this view.
		holdView.circularImage.setTag(urlStr);
		imageLoader.displayImage(urlStr, holdView.circularImage, ImageLoadOptions.getDefaultOptions());
		
		// A fresh listener on each bind captures this position; nothing is sent when handler is
		// null.
		holdView.circularImage.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (handler != null)
				{
					Message msg = new Message();
					msg.what = -40;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Holds the five child views of one row, looked up once at inflation.
	 */
	public class HoldView
	{
		TextView collageTextView;
		TextView ageTextView;
		TextView mcTextView;
		TextView dateTextView;
		CircularImage circularImage;
		
		public HoldView(View view)
		{
			collageTextView = (TextView) view.findViewById(R.id.gz_person_school);
			ageTextView = (TextView) view.findViewById(R.id.gz_person_age);
			mcTextView = (TextView) view.findViewById(R.id.gz_person_mc);
			dateTextView = (TextView) view.findViewById(R.id.gz_person_date);
			circularImage = (CircularImage) view.findViewById(R.id.gz_person_avater);
		}
	}
}
