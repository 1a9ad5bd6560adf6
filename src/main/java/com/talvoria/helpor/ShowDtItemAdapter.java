/*
 * Binds a RecyclerView feed of posts through the pull-to-refresh BaseRecyclerAdapter.
 * onCreateViewHolder inflates show_dt_items and builds a HoldView with all its views looked up,
 * while getViewHolder wraps views the base class supplies without any lookups. onBindViewHolder
 * fills only item holders: the author row, like and comment counts, an optional identification
 * image, and either up to three album images or a link preview, depending on the entry type. Most
 * taps become Handler messages carrying the position in arg1. A tap on an album image opens the
 * shared ShowPhotoFoldScalePopHelpor anchored on the base view, and a tap on the whole row goes to
 * the OnRecyclerviewItemClickListener if one is set.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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
import com.talvoria.entry.ShowDtEntry;
import com.talvoria.utils.ImageLoadOptions;
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShowDtItemAdapter extends  BaseRecyclerAdapter<ShowDtItemAdapter.HoldView> {
	private Context context;
	private Resources resources;
	/**
	 * Source of the item count and of the image list read when a photo is tapped; a null list
	 * yields zero items.
	 */
	private List<ShowDtEntry> list = null;
	private ImageLoader imageLoader;

	private Handler handler;
	/**
	 * Created once per adapter and shared by every album image tap.
	 */
	private ShowPhotoFoldScalePopHelpor foldScalePopHelpor;
	/**
	 * Anchor view for the photo popup; when it is null, album image taps do nothing.
	 */
	private View baiscView;

	public ShowDtItemAdapter(Context context, List<ShowDtEntry> ts, Handler handler, View baseView) {
		this.context = context;
		this.list = ts;
		this.handler = handler;
		resources = context.getResources();
		imageLoader = ImageLoader.getInstance();
		this.baiscView = baseView;
		foldScalePopHelpor = new ShowPhotoFoldScalePopHelpor();
	}

	/**
	 * Swaps the backing list without notifying the RecyclerView, so the caller triggers the
	 * refresh.
	 */
	public void setList(List<ShowDtEntry> list) {
		this.list = list;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	/**
	 * Optional; when it is null, taps on a whole row are ignored.
	 */
	public OnRecyclerviewItemClickListener onItemClickListener  = null;

	public OnRecyclerviewItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnRecyclerviewItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Wraps a view that the base adapter builds itself. Passing isItem false skips every
	 * findViewById, so all HoldView fields stay null, which is why onBindViewHolder binds only
	 * when isItem is true.
	 */
	@Override
	public HoldView  getViewHolder(View view) {
		return new HoldView(view, false);
	}

	@Override
	public HoldView onCreateViewHolder(ViewGroup viewGroup, int viewType, boolean isItem) {
		// Inflated with the parent but with attachToRoot false, so the RecyclerView's layout
		// params apply and the RecyclerView itself attaches the view.
		final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.show_dt_items, viewGroup, false);
		return new HoldView(view, true);
	}

	@Override
	public void onBindViewHolder(HoldView holder, final int position, boolean isItem) {
		if (isItem) {
			final HoldView holdView = holder;
			// 显示动态信息
			final  ShowDtEntry entry = list.get(position);
			holdView.ageTextView.setText(entry.getAge()); // 显示年龄

			// 性别给背景图性别
			Drawable drawable;
			String sex_str = entry.getSex();
			// Only the exact string "1" picks the first drawable pair; null or any other value
			// takes the else branch.
			if ("1".equals(sex_str)) { // 男
				drawable = resources.getDrawable(R.drawable.bsr_sex_nan);
				holdView.ageTextView.setBackgroundResource(R.drawable.bsr_home_zc_na);
			} else {// 女
				drawable = resources.getDrawable(R.drawable.bsr_sex_nv);
				holdView.ageTextView.setBackgroundResource(R.drawable.bsr_home_zc_nv);
			}
			holdView.ageTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			holdView.mcTextView.setText(entry.getNickname());
			// Time and distance share one line, separated by two spaces; for example "10:20" and
			// "1.2km" give "10:20  1.2km".
			holdView.dateTextView.setText(entry.getTime() + "  " + entry.getDistance());
			holdView.schoolTextView.setText(entry.getOffenSite());
			holdView.introduceTextView.setText(entry.getContent());

			// "1" disables dzView; any other value, including null, enables it again, which also
			// resets a recycled holder.
			if ("1".equals(entry.getHaveLike())) { // 点赞过
				holdView.dzView.setEnabled(false);
			} else {
				holdView.dzView.setEnabled(true);
			}

			String urlStr = entry.getAvatar();
			holdView.imageView.setTag(urlStr);
			imageLoader.displayImage(urlStr, holdView.imageView, ImageLoadOptions.getDefaultOptions());
			holdView.msgTextView.setText(entry.getCommitNum());
			holdView.dzTextView.setText(entry.getLikeNum());

			// 显示图片
			String cardUrlStr = entry.getIdentificationImg();
			// An empty URL hides the header and makes the image INVISIBLE, so it keeps its space,
			// and tags it "-1". Otherwise the image is shown, and the header appears only for URLs
			// ending in ident_1.png.
			boolean isEmp = StringUtils.empty(cardUrlStr);
			if (isEmp) {
				holdView.zc_item_tag_mc_image_header.setVisibility(View.GONE);
				holdView.near_person_tag_mc_image.setVisibility(View.INVISIBLE);
				holdView.near_person_tag_mc_image.setTag("-1");
			} else {
				holdView.near_person_tag_mc_image.setVisibility(View.VISIBLE);
				holdView.near_person_tag_mc_image.setTag(cardUrlStr);
				imageLoader.displayImage(cardUrlStr, holdView.near_person_tag_mc_image);

				if (cardUrlStr.endsWith("ident_1.png")) {
					holdView.zc_item_tag_mc_image_header.setVisibility(View.VISIBLE);
				} else {
					holdView.zc_item_tag_mc_image_header.setVisibility(View.GONE);
				}

			}

			// The avatar, the comment area, the like layout and the more button each post a
			// message with what -60, -61, -62 or -63 and the adapter position in arg1; nothing is
			// sent when there is no handler.
			holdView.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (handler != null) {
						Message msg = new Message();
						msg.what = -60;
						msg.arg1 = position;
						handler.sendMessage(msg);
					}
				}
			});

			holdView.msgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (handler != null) {
						Message msg = new Message();
						msg.what = -61;
						msg.arg1 = position;
						handler.sendMessage(msg);
					}
				}
			});

			holdView.dzViewLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (handler != null) {
						Message msg = new Message();
						msg.what = -62;
						msg.arg1 = position;
						handler.sendMessage(msg);
					}
				}
			});

			holdView.moreView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (handler != null) {
						Message msg = new Message();
						msg.what = -63;
						msg.arg1 = position;
						handler.sendMessage(msg);
					}
				}
			});

			String type = entry.getType(); // 类型 0 是相册图片，1是链接
			// Only "0" selects the album layout; null or any other type shows the link layout. The
			// other layout is hidden in each case, so a recycled holder never shows both.
			if ("0".equals(type)) {
				holdView.photoLayoutView.setVisibility(View.VISIBLE);
				holdView.linkLayoutView.setVisibility(View.GONE);
				List<String> imgs = entry.getImgs();
				// All three views are hidden and tagged "-1" first so a recycled holder does not
				// show images from an earlier post. imgs must not be null and may hold at most
				// three URLs, one per ImageView.
				holdView.imgList.get(0).setTag("-1");
				holdView.imgList.get(1).setTag("-1");
				holdView.imgList.get(2).setTag("-1");
				holdView.imgList.get(0).setVisibility(View.INVISIBLE);
				holdView.imgList.get(1).setVisibility(View.INVISIBLE);
				holdView.imgList.get(2).setVisibility(View.INVISIBLE);
				if (imgs.size() > 0) {

					// Image i goes into imgList slot i, in imageView1 to imageView3 order; slots
					// past imgs.size() stay INVISIBLE from the reset above.
					for (int i = 0; i < imgs.size(); i++) {
						final int imgI = i;
						holdView.imgList.get(i).setVisibility(View.VISIBLE);
						holdView.imgList.get(i).setTag(imgs.get(i));
						imageLoader.displayImage(imgs.get(i), holdView.imgList.get(i), ImageLoadOptions.getHeadOptions());
						// 添加图片点击事件
						holdView.imgList.get(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The image list is read again from list when the image is tapped,
								// and imgI gives the starting index; tapping the second image, for
								// example, passes index 1.
								if (baiscView != null)
									foldScalePopHelpor.doShowPopWindowUrl(context, baiscView, list.get(position).getImgs(), imgI);
							}
						});
					}
				}
			} else { // 链接
				holdView.photoLayoutView.setVisibility(View.GONE);
				holdView.linkLayoutView.setVisibility(View.VISIBLE);

				// A link post uses getImgActivity as the preview image and getActivityDes as its
				// text; a tap anywhere on the link layout sends what -64 with the position.
				holdView.linkImageView.setTag(entry.getImgActivity());
				imageLoader.displayImage(entry.getImgActivity(), holdView.linkImageView, ImageLoadOptions.getHeadOptions());
				holdView.linkIntrodceTextView.setText(entry.getActivityDes());

				// 事件监听
				holdView.linkLayoutView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (handler != null) {
							Message msg = new Message();
							msg.what = -64;
							msg.arg1 = position;
							handler.sendMessage(msg);
						}

					}
				});
			}

			// The listener gets a null view here, so it has only the position to work from.
			holdView.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onItemClickListener!=null){
						onItemClickListener.onItemClick(null,  position);
					}
				}
			});


		}
	}

	@Override
	public int getAdapterItemCount() {
		// A null list counts as zero items.
		return list == null ? 0 : list.size();
	}

	public class HoldView extends RecyclerView.ViewHolder{
		TextView ageTextView;
		TextView mcTextView;
		TextView dateTextView;
		TextView schoolTextView;
		TextView msgTextView;
		TextView dzTextView;
		TextView introduceTextView; // 自我介绍
		CircularImage imageView;

		View msgView;
		View dzView;
		View moreView;
		// 相册图片列表
		View photoLayoutView;
		/**
		 * Holds exactly three views, so indexes 0 to 2 are the only album slots.
		 */
		List<ImageView> imgList;
		// 链接显示字段
		View linkLayoutView;
		View dzViewLayout;
		ImageView linkImageView;
		TextView linkIntrodceTextView;
		ImageView near_person_tag_mc_image;
		private View zc_item_tag_mc_image_header;

		public HoldView(View view, boolean isItem) {
			super(view);
			// Lookups happen only for inflated item views; holders built with isItem false keep
			// every field null.
			if (isItem){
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
				dzViewLayout =view.findViewById(R.id.dt_list_item_dz_layout);

			moreView = view.findViewById(R.id.dt_list_item_more);

			// 相册状态
			photoLayoutView = view.findViewById(R.id.dt_list_item_photo_view);
			// 链接状态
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
}
