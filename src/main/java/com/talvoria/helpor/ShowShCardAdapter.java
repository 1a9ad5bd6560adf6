/*
 * Feeds a swipe card stack: each card shows one entry's background image, avatar, description,
 * nickname, age badge, follow button, online time with distance, and an optional site line. Views
 * are recycled through a ViewHolder stored as the view's tag. Taps are reported as handler
 * messages carrying the card's account or position. The follow button and doChoicePositon also
 * mark a card followed in place.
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
import android.widget.TextView;

import cn.brirador.swvl.widget.CircularImage;

import com.talvoria.actions.R;
import com.talvoria.entry.ShowShEntry;
import com.talvoria.flingswipe.SwipeFlingAdapterView;
import com.talvoria.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class ShowShCardAdapter extends BaseAdapter {
	private Context mContext;
	private Handler handler = null;
	private List<ShowShEntry> mCardList;
	private Resources resources;
	/**
	 * Account of the current user; the follow button compares it with each card's account, so it
	 * must be non-null.
	 */
	private String myAccount;

	public ShowShCardAdapter(Context mContext, List<ShowShEntry> mCardList,
			Handler handler, String myAccount) {
		this.mContext = mContext;
		this.mCardList = mCardList;
		resources = mContext.getResources();
		this.handler = handler;
		this.myAccount = myAccount;
	}
	
	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the shown cards change only
	 * once the adapter is notified.
	 */
	public void setList(List<ShowShEntry> mCardList){
		this.mCardList = mCardList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cards; getItem and getView still expect a non-null list.
		return mCardList == null ? 0 : mCardList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Listeners are set again on every call, so a recycled view reports the position it now shows,
	 * not the one it was inflated for.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates against the parent without attaching, so layout params come from the parent
		// while the container adds the view itself.
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.sh_home_card_items, parent, false);
			holder = new ViewHolder();
			holder.sh_card_item_img = (ImageView) convertView
					.findViewById(R.id.sh_card_item_img);
			holder.sh_card_item_content = (TextView) convertView
					.findViewById(R.id.sh_card_item_content);
			holder.sh_card_item_mc = (TextView) convertView
					.findViewById(R.id.sh_card_item_mc);
			holder.sh_card_item_age = (TextView) convertView
					.findViewById(R.id.sh_card_item_age);

			holder.sh_card_item_gz = (TextView) convertView
					.findViewById(R.id.sh_card_item_gz);
			holder.sh_card_item_school = (TextView) convertView
					.findViewById(R.id.sh_card_item_school);
			holder.sh_card_item_date = (TextView) convertView
					.findViewById(R.id.sh_card_item_date);
			holder.sh_card_item_avater = (CircularImage) convertView
					.findViewById(R.id.sh_card_item_avater);
			holder.sh_card_item_basic_view = convertView
					.findViewById(R.id.sh_card_item_basic_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShowShEntry entry = mCardList.get(position);

		String shString = entry.getReviewImageUrl();
		// ALL caches both source and transformed image on disk; the avatar below uses RESULT,
		// which caches only the transformed image.
		Glide.with(mContext) // entry.getReviewImageUrl()获取求示背景图
				.load(shString).diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.sh_card_item_img);
		String urlStr = entry.getAvatar();
		Glide.with(mContext)// entry.getAvatar()获取求示用户头像
				.load(urlStr).diskCacheStrategy(DiskCacheStrategy.RESULT)
				.into(holder.sh_card_item_avater);
		holder.sh_card_item_content.setText(entry.getDescription());
		holder.sh_card_item_mc.setText(entry.getNickname());
		holder.sh_card_item_age.setText(entry.getAge());
		String sex_str = entry.getSex();
		Drawable left;
		// Only sex "1" picks the first icon and badge pair; any other value, null included, picks
		// the second.
		if ("1".equals(sex_str)) {
			left = resources.getDrawable(R.drawable.bsr_near_person_sex_nn);
			holder.sh_card_item_age
					.setBackgroundResource(R.drawable.bsr_home_zc_na);
		} else {
			left = resources.getDrawable(R.drawable.bsr_near_person_sex_nv);
			holder.sh_card_item_age
					.setBackgroundResource(R.drawable.bsr_home_zc_nv);
		}
		// Puts the sex icon on the left of the age text at its intrinsic size.
		holder.sh_card_item_age.setCompoundDrawablesWithIntrinsicBounds(left,
				null, null, null);
		// Only "1" counts as followed; the button is disabled so a followed card can't be followed
		// again.
		if ("1".equals(entry.getIsFollowed())) {
			holder.sh_card_item_gz.setText("已关注");
			holder.sh_card_item_gz.setEnabled(false);
		} else {
			holder.sh_card_item_gz.setText("关  注");
			holder.sh_card_item_gz.setEnabled(true);
		}
		holder.sh_card_item_basic_view
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Message -21 carries the card's account; the avatar tap below sends the
						// same message.
						if (handler != null) {
							Message msg = new Message();
							msg.what = -21;
							msg.obj = mCardList.get(position).getAccount();
							handler.sendMessage(msg);
						}
					}
				});
		holder.sh_card_item_avater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					Message msg = new Message();
					msg.what = -21;
					msg.obj = mCardList.get(position).getAccount();
					handler.sendMessage(msg);
				}
			}
		});
		holder.sh_card_item_gz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping follow on one's own card sends empty message -22; otherwise -20 goes out
				// with the position in arg1 and the account in obj. The button then changes at
				// once, with no wait for any result, and only when a handler exists.
				if (myAccount.equals(
						mCardList.get(position).getAccount())) {
					if (handler != null) {
						handler.sendEmptyMessage(-22);
					}
				} else {
					if (handler != null) {
						Message msg = new Message();
						msg.what = -20;
						msg.arg1 = position;
						msg.obj = mCardList.get(position).getAccount();
						handler.sendMessage(msg);
						TextView textView = (TextView) view;
						textView.setText("已关注");
						textView.setEnabled(false);
					}
				}
			}
		});
		// For example, online time 5 and distance 2km give "5  2km", joined by two spaces.
		holder.sh_card_item_date
				.setText(new StringBuilder(String.valueOf(entry.getOnlineTime()))
						.append("  ").append(entry.getDistance()).toString());
		String offensit = entry.getOffenSite();
		// Visibility is set in both branches so a recycled view never keeps the previous card's
		// state.
		if (StringUtils.empty(offensit)) {
			holder.sh_card_item_school.setVisibility(View.GONE);
		} else {
			holder.sh_card_item_school.setVisibility(View.VISIBLE);
			holder.sh_card_item_school.setText(offensit);
		}
		return convertView;
	}

	/**
	 * Marks the entry followed in the data and updates the button of the child at the same index.
	 * The child index must match the list position, and the child must carry a ViewHolder tag from
	 * getView.
	 */
	public void doChoicePositon(SwipeFlingAdapterView flingContainer,
			int position) {
		View convertView = flingContainer.getChildAt(position);
		mCardList.get(position).setIsFollowed("1");
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Looks the button up again and stores it back in the holder before updating it.
		holder.sh_card_item_gz = (TextView) convertView
				.findViewById(R.id.sh_card_item_gz);
		holder.sh_card_item_gz.setText("已关注");
		holder.sh_card_item_gz.setEnabled(false);
	}

	class ViewHolder {
		ImageView sh_card_item_img;
		TextView sh_card_item_content;
		TextView sh_card_item_mc;
		TextView sh_card_item_age;
		TextView sh_card_item_date;
		TextView sh_card_item_gz;
		TextView sh_card_item_school;
		CircularImage sh_card_item_avater;
		View sh_card_item_basic_view;
	}
}
