/*
 * Builds one comment row per ShowDtAccountEntry, showing avatar, nickname, offenSite text, time
 * and content. When the entry names a reply target, the content is prefixed with "回复: " and that
 * nickname on its own line. Rows are reused through HoldView, and avatars are loaded by the shared
 * Universal Image Loader. An avatar tap sends the host Handler what -40 with the row position in
 * arg1.
 */
package com.talvoria.helpor;

import android.content.Context;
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
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 评论列表适配器
 */
public class ShowDtPlListAdapter extends BaseAdapter
{
	private Context context = null;
	private List<ShowDtAccountEntry> list = null;
	private Handler handler = null;
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	private HoldView holdView = null;
	
	private ImageLoader imageLoader;

	
	public ShowDtPlListAdapter(Context context, List<ShowDtAccountEntry> list, Handler handler)
	{
		super();
		this.context = context;
		this.list = list;
		this.handler = handler;
		this.imageLoader = ImageLoader.getInstance();
	}

	/**
	 * The list stays null here; getCount returns zero until setList provides entries.
	 */
	public ShowDtPlListAdapter(Context context, Handler handler)
	{
		super();
		this.context = context;
		this.handler = handler;
		this.imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Only replaces the reference; notifyDataSetChanged makes the ListView pick it up.
	 */
	public void setList(List<ShowDtAccountEntry> list)
	{
		this.list = list;
	}

	@Override
	public int getCount()
	{
		// A null list is treated as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Unchecked access; callers pass positions below getCount.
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
		// Inflation and view lookup happen once per new row; recycled rows take the holder from
		// the tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.show_dt_details_pl_items, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		}
		else
		{
			holdView = (HoldView) convertView.getTag();
		}
		
		ShowDtAccountEntry entry = list.get(position);
		
		String nickName = entry.getToUserNickname();
		// A non-empty reply target puts a prefix line above the content; for example, target
		// "user1" and content "ok" give "回复: user1", a line break, then "ok". An empty or missing
		// target shows the content alone.
		if (StringUtils.notEmpty(nickName))
		{
			holdView.contentTextView.setText("回复: " + nickName + "\n" + entry.getContent());
		}
		else
		{
			holdView.contentTextView.setText(entry.getContent());
		}
		holdView.mcTextView.setText(entry.getNickname());
		// The offenSite text goes into the view looked up as dt_details_pl_school.
		holdView.collageTextView.setText(entry.getOffenSite());
		holdView.dateTextView.setText(entry.getTime());
		
		String urlStr = entry.getAvatar();
		holdView.circularImage.setTag(urlStr);
		imageLoader.displayImage(urlStr, holdView.circularImage, ImageLoadOptions.getDefaultOptions());
		
		// Rebound on each getView call, so the captured position matches the current entry; a null
		// handler makes the tap a no-op.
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
	 * Caches the row's five child views so recycled rows skip the lookups.
	 */
	public class HoldView
	{
		TextView collageTextView;
		TextView contentTextView;
		TextView mcTextView;
		TextView dateTextView;
		CircularImage circularImage;
		
		public HoldView(View view)
		{
			collageTextView = (TextView) view.findViewById(R.id.dt_details_pl_school);
			contentTextView = (TextView) view.findViewById(R.id.dt_details_pl_content);
			mcTextView = (TextView) view.findViewById(R.id.dt_details_pl_mc);
			dateTextView = (TextView) view.findViewById(R.id.dt_details_pl_date);
			circularImage = (CircularImage) view.findViewById(R.id.dt_details_pl_avater);
		}
	}
}
