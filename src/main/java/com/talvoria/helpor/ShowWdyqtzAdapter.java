/*
 * Binds ShowHomeZcEntry items to list rows. Each row shows a nickname, a use time, an age badge
 * whose icon and background depend on the sex field, a content line built from the end time plus a
 * fixed phrase, and an avatar. The content color depends on the award flag, and the avatar loads
 * asynchronously through the shared Universal Image Loader instance. Rows are recycled by keeping
 * a HoldView in the view tag, so each bind must reset every view that varies: the badge and the
 * color are set on both branches for that reason.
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
import com.talvoria.entry.ShowHomeZcEntry;
import com.talvoria.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowWdyqtzAdapter extends BaseAdapter {

	private List<ShowHomeZcEntry> list = null;
	private Context context;
	private ImageLoader imageLoader;
	private HoldView holdView;
	private Resources resources;

	public void setList(List<ShowHomeZcEntry> list) {
		this.list = list;
	}

	public ShowWdyqtzAdapter(Context context, List<ShowHomeZcEntry> list) {
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		resources = context.getResources();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent means the root layout params from the XML are not
			// applied to the row.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.show_wd_yqtz_list_item, null, false);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		ShowHomeZcEntry entry = list.get(position);
		holdView.mcTextView.setText(entry.getNickname());
		holdView.dateTextView.setText(entry.getUseTime());
		holdView.ageTextView.setText(entry.getAge());
		String sex_str = entry.getSex();
		Drawable drawable = null;
		// Only "1" selects the nan icon and background; any other value, null included, selects
		// the nv ones.
		if ("1".equals(sex_str)) {
			drawable = resources.getDrawable(R.drawable.bsr_sex_nan);
			holdView.ageTextView.setBackgroundResource(R.drawable.bsr_home_zc_na);
		} else {
			drawable = resources.getDrawable(R.drawable.bsr_sex_nv);
			holdView.ageTextView.setBackgroundResource(R.drawable.bsr_home_zc_nv);
		}
		// Puts the icon to the left of the age text, sized to its own bounds; both branches set
		// it, so a recycled row never keeps the previous icon.
		holdView.ageTextView.setCompoundDrawablesWithIntrinsicBounds(drawable,
				null, null, null);

		// String.valueOf makes a null end time print as "null" instead of throwing, so the line
		// reads, for example, "null 我们一起看电影吧".
		String contentStr = new StringBuilder(String.valueOf(entry.getEndTime()))
		.append(" 我们一起看电影吧").toString();
		holdView.contentTextView.setText(contentStr);
		
		// Only "0" gets the normal button color; any other value, null included, turns the text
		// gray.
		if ("0".equals(entry.getHaveGetAward())) {
			holdView.contentTextView.setTextColor(resources.getColor(R.color.btn_selector_normal_bg));
		}else {
			holdView.contentTextView.setTextColor(resources.getColor(R.color.gray_color));
		}

		// 头像设置
		String urlStr = entry.getAvatar();
		holdView.imageView.setTag(urlStr);
		// The loader ties the request to this image view, so a newer request on a recycled row
		// supersedes the image still pending for the previous entry.
		imageLoader.displayImage(urlStr, holdView.imageView,
				ImageLoadOptions.getDefaultOptions());

		return convertView;
	}

	class HoldView {
		TextView contentTextView;
		TextView mcTextView;
		TextView dateTextView;
		CircularImage imageView;
		TextView ageTextView;

		public HoldView(View convertView) {
			this.contentTextView = (TextView) convertView
					.findViewById(R.id.wd_yqtz_item_content);
			this.mcTextView = (TextView) convertView
					.findViewById(R.id.wd_yqtz_item_mc);
			this.dateTextView = (TextView) convertView
					.findViewById(R.id.wd_yqtz_item_date);
			this.imageView = (CircularImage) convertView
					.findViewById(R.id.wd_yqtz_item_avater);
			this.ageTextView = (TextView) convertView
					.findViewById(R.id.zc_item_age);
		}

	}

}
