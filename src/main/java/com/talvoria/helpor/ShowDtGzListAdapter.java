/*
 * Feeds an AdapterView with one row per followed account. getView inflates show_gz_list_items only
 * when no recycled row is given, keeps that row's child views in a HoldView stored as the row's
 * tag, then fills in age, sex styling, nickname, the getOffenSite text and the avatar loaded
 * through the shared ImageLoader. Taps on the avatar and on the gz_person_clicke_view area are not
 * handled here: each is forwarded to the Handler given at construction as a Message whose what is
 * -40 or -41 and whose arg1 is the row position. The list comes from the constructor or later from
 * setList.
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
import android.widget.TextView;

import cn.brirador.swvl.widget.CircularImage;

import com.talvoria.actions.R;
import com.talvoria.entry.ShowDtAccountEntry;
import com.talvoria.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我关注人的动态
 * 
 */
public class ShowDtGzListAdapter extends BaseAdapter {
	private Context context;
	private Resources resources;
	/**
	 * Stays null when the two-argument constructor is used; getCount then reports 0, so no rows
	 * are requested.
	 */
	private List<ShowDtAccountEntry> list = null;
	/**
	 * Holder of the row being bound; getView reassigns it on every call and reads it only within
	 * that call.
	 */
	private HoldView holdView = null;
	private ImageLoader imageLoader;
	/**
	 * May be null, in which case row taps send nothing.
	 */
	private Handler handler = null;

	public ShowDtGzListAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		resources = context.getResources();
		imageLoader = ImageLoader.getInstance();
	}

	public ShowDtGzListAdapter(Context context, List<ShowDtAccountEntry> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		resources = context.getResources();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Only replaces the reference and does not ask the list view to redraw, so the caller decides
	 * when rows refresh.
	 */
	public void setList(List<ShowDtAccountEntry> list) {
		this.list = list;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The id is simply the position, so ids shift when entries are inserted or reordered.
		return position;
	}

	public View getView(final  int position, View convertView, ViewGroup parent) {

		// A null convertView means no recycled row is available, so one is inflated and given a
		// new holder as its tag; otherwise the holder stored earlier is reused, which avoids
		// repeating the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.show_gz_list_items, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		// 显示动态信息
		ShowDtAccountEntry entry = list.get(position);

		holdView.ageTextView.setText(entry.getAge()); // 显示年龄

		// 性别给背景图性别
		Drawable drawable;
		String sex_str = entry.getSex();
		// Only the exact string "1" picks the first drawable pair; null or any other value falls
		// to the else branch.
		if ("1".equals(sex_str)) { // 男
			drawable = resources.getDrawable(R.drawable.bsr_sex_nan);
			holdView.ageTextView.setBackgroundResource(R.drawable.bsr_home_zc_na);
		} else {// 女
			drawable = resources.getDrawable(R.drawable.bsr_sex_nv);
			holdView.ageTextView.setBackgroundResource(R.drawable.bsr_home_zc_nv);
		}
		holdView.ageTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		// 显示代号
		holdView.mcTextView.setText(entry.getNickname());
		holdView.collageTextView.setText(entry.getOffenSite()); // 显示大学
		String urlStr = entry.getAvatar();
		holdView.circularImage.setTag(urlStr); // 显示图片

		imageLoader.displayImage(urlStr, holdView.circularImage, ImageLoadOptions.getHeadOptions());
		// Listeners are set again on every bind so that the captured position matches the entry
		// now shown in this recycled row.
		holdView.circularImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (handler != null) {
					Message msg = new Message();
					msg.what = -40;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			}
		});

		holdView.gz_person_clicke_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (handler != null) {
					Message msg = new Message();
					msg.what = -41;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			}
		});

		return convertView;
	}

	public class HoldView {
		TextView collageTextView;
		TextView ageTextView;
		TextView mcTextView;
		CircularImage circularImage;
		View gz_person_basic_infor, gz_person_clicke_view;

		/**
		 * Looks up the row's child views once, when the row is inflated.
		 */
		public HoldView(View view) {
			collageTextView = (TextView) view.findViewById(R.id.gz_person_school);
			ageTextView = (TextView) view.findViewById(R.id.gz_person_age);
			mcTextView = (TextView) view.findViewById(R.id.gz_person_mc);
			circularImage = (CircularImage) view.findViewById(R.id.gz_person_avater);
			gz_person_clicke_view = view.findViewById(R.id.gz_person_clicke_view);
			gz_person_basic_infor = view.findViewById(R.id.gz_person_basic_infor);
		}
	}
}
