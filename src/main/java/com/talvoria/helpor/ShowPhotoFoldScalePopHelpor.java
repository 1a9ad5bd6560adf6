/*
 * Shows a set of images full screen in a popup whose pager holds one prebuilt page per image, with
 * up to four indicator views. Each public entry point builds the shared popup, pager and indicator
 * list on first use. It then builds a fresh adapter from its source: network URLs, local file
 * paths or drawable resource ids. Next it sets indicator visibility from the page count, attaches
 * the adapter, opens on the requested page and shows the popup. Tapping any page dismisses the
 * popup, and the content view inflated with the first call's context is reused by every later
 * call.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talvoria.actions.R;
import com.talvoria.entry.ShowNearPersonEntry;
import com.talvoria.seatview.MyImageView;
import com.talvoria.utils.ImageLoadOptions;
import com.talvoria.utils.ShowFlagHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of images in a full-screen pager popup with four indicator views (imageView0 to
 * imageView3). The indicator index is the page index reduced modulo 4 so it matches one of those four views.
 */
public class ShowPhotoFoldScalePopHelpor implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until the first show call; once it is non-null, every entry point skips building and
	 * reuses the pager and indicator list made with it.
	 */
	private PopupWindow popupWindow = null;
	private ViewPager viewPager;
	/**
	 * Holds exactly four indicator views in layout order, filled once when the popup is built;
	 * doShowViewEvent and doShowDot index into it directly.
	 */
	private List<ImageView> list;
	/**
	 * Replaced on every show call, so pages always reflect the latest source list.
	 */
	private MyPageAdapter adapter;
	/**
	 * Page to open on; each show call sets it before doViewPagerEvent reads it.
	 */
	private int position = 0;
	private ImageLoader imageLoader;
	

	/**
	 * Takes the shared ImageLoader instance that the URL path of the adapter uses.
	 */
	public ShowPhotoFoldScalePopHelpor() {
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Collects each entry's avatar URL in list order, so page i shows entry i, and loads them over
	 * the network.
	 */
	public void doShowPopWindowNearPersonEntry(Context context, View baiscView,
			List<ShowNearPersonEntry> avaters, int position) {
		if (popupWindow == null) {
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.show_photo_fold_scale_pop, null);
			popupWindow = new PopupWindow(contentView);
			popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 点击空白隐藏popwindow
			viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
			list = new ArrayList<ImageView>();
			list.add(getImageView(contentView, R.id.imageView0));
			list.add(getImageView(contentView, R.id.imageView1));
			list.add(getImageView(contentView, R.id.imageView2));
			list.add(getImageView(contentView, R.id.imageView3));
		}
		// Checked after construction, so a null or empty list still builds the popup but returns
		// without showing it.
		if (avaters == null || avaters.size() == 0) {
			return;
		}
		this.position = position;
		List<String> urlList = new ArrayList<String>();
		for (ShowNearPersonEntry entry : avaters) {
			urlList.add(entry.getAvatar());
		}
		// Passing true sends every string through ImageLoader as a URL.
		adapter = new MyPageAdapter(context, urlList, true);
		int count = avaters.size();
		doShowViewEvent(count);
		doViewPagerEvent();
		popupWindow.showAsDropDown(baiscView);
	}

	/**
	 * Same flow as the entry-based method, but takes the URL list directly.
	 */
	public void doShowPopWindowUrl(Context context, View baiscView,
			List<String> avaters, int position) {
		if (popupWindow == null) {
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.show_photo_fold_scale_pop, null);
			popupWindow = new PopupWindow(contentView);
			popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 点击空白隐藏popwindow
			viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
			list = new ArrayList<ImageView>();
			list.add(getImageView(contentView, R.id.imageView0));
			list.add(getImageView(contentView, R.id.imageView1));
			list.add(getImageView(contentView, R.id.imageView2));
			list.add(getImageView(contentView, R.id.imageView3));
		}
		if (avaters == null || avaters.size() == 0) {
			return;
		}
		this.position = position;
		adapter = new MyPageAdapter(context, avaters,true);
		int count = avaters.size();
		doShowViewEvent(count);
		doViewPagerEvent();
		popupWindow.showAsDropDown(baiscView);
	}

	/**
	 * Same flow, but false makes the adapter decode each string as a local file path instead of
	 * loading it as a URL.
	 */
	public void doShowPopWindowLocalFile(Context context, View baiscView,
			List<String> avaters, int position) {
		if (popupWindow == null) {
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.show_photo_fold_scale_pop, null);
			popupWindow = new PopupWindow(contentView);
			popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 点击空白隐藏popwindow
			viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
			list = new ArrayList<ImageView>();
			list.add(getImageView(contentView, R.id.imageView0));
			list.add(getImageView(contentView, R.id.imageView1));
			list.add(getImageView(contentView, R.id.imageView2));
			list.add(getImageView(contentView, R.id.imageView3));
		}
		if (avaters == null || avaters.size() == 0) {
			return;
		}
		this.position = position;
		adapter = new MyPageAdapter(context, avaters, false);
		int count = avaters.size();
		doShowViewEvent(count);
		doViewPagerEvent();
		popupWindow.showAsDropDown(baiscView);
	}

	/**
	 * Shows drawable resources; unlike the list-based methods it always opens on page 0 and shows
	 * the popup whatever the array length.
	 */
	public void doShowPopWindowLeaderView(Context context, View baiscView,
			int[] resourceIds) {
		if (popupWindow == null) {
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.show_photo_fold_scale_pop, null);
			popupWindow = new PopupWindow(contentView);
			popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 点击空白隐藏popwindow
			viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
			list = new ArrayList<ImageView>();
			list.add(getImageView(contentView, R.id.imageView0));
			list.add(getImageView(contentView, R.id.imageView1));
			list.add(getImageView(contentView, R.id.imageView2));
			list.add(getImageView(contentView, R.id.imageView3));
		}
		this.position = 0;
		adapter = new MyPageAdapter(context, resourceIds);
		int count = resourceIds.length;
		doShowViewEvent(count);
		doViewPagerEvent();
		popupWindow.showAsDropDown(baiscView);
	}

	/**
	 * One page hides all four indicators, two or three pages show the first two or three, and any
	 * other count, including 0 or more than four, shows all four. For example, count 3 leaves only
	 * imageView3 gone.
	 */
	private void doShowViewEvent(int count) {
		if (count == 1) {
			list.get(0).setVisibility(View.GONE);
			list.get(1).setVisibility(View.GONE);
			list.get(2).setVisibility(View.GONE);
			list.get(3).setVisibility(View.GONE);
		} else if (count == 2) {
			list.get(0).setVisibility(View.VISIBLE);
			list.get(1).setVisibility(View.VISIBLE);
			list.get(2).setVisibility(View.GONE);
			list.get(3).setVisibility(View.GONE);
		} else if (count == 3) {
			list.get(0).setVisibility(View.VISIBLE);
			list.get(1).setVisibility(View.VISIBLE);
			list.get(2).setVisibility(View.VISIBLE);
			list.get(3).setVisibility(View.GONE);
		} else {
			list.get(0).setVisibility(View.VISIBLE);
			list.get(1).setVisibility(View.VISIBLE);
			list.get(2).setVisibility(View.VISIBLE);
			list.get(3).setVisibility(View.VISIBLE);
		}
		return;
	}

	/**
	 * The cast expects each id to name an ImageView in the popup layout.
	 */
	private ImageView getImageView(View contentView, int id) {
		ImageView imageView = (ImageView) contentView.findViewById(id);
		return imageView;
	}

	// 加载
	private void doViewPagerEvent() {
		// setCurrentItem follows setAdapter because the requested page exists only once the
		// adapter supplies the pages.
		viewPager.setAdapter(adapter);
		// Opens on the requested page; the indicator index is reduced modulo 4. For example,
		// position 5 opens page 5 and selects indicator 1.
		viewPager.setCurrentItem(position);
		doShowDot(position % 4);
		// Each show call replaces the previous listener; onPageSelected uses the callback's page
		// index, while the position field stays at the opening page.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the selected indicator within indices 0 to 3.
				doShowDot(position % 4);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		return;
	}

	/**
	 * Marks the indicator at the given index selected and clears the rest; an index of 4 or more
	 * would select none, which the modulo at both call sites keeps from happening.
	 */
	private void doShowDot(int position) {
		if (null == list || list.size() == 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			if (position == i) {
				list.get(i).setSelected(true);
			} else {
				list.get(i).setSelected(false);
			}
		}
		return;
	}

	/**
	 * Called from every page's click listener; the isShowing check makes a repeated tap do
	 * nothing.
	 */
	private void doClosePopWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		return;
	}

	/**
	 * PageAdapter
	 */
	private class MyPageAdapter extends PagerAdapter {
		/**
		 * Every page view is built up front in a constructor; the pager only adds and removes
		 * these stored views, so page i is always views.get(i).
		 */
		private List<View> views = new ArrayList<View>();

		/**
		 * One page per resource id, with a transparent background and the image set straight from
		 * the resource; tapping a page closes the popup.
		 */
		public MyPageAdapter(Context context, int[] resourceIds) {
			for (int i = 0; i < resourceIds.length; i++) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.show_photo_scale_pop1, null);
				view.setBackgroundColor(context.getResources().getColor(
						android.R.color.transparent));
				MyImageView imageView = (MyImageView) view
						.findViewById(R.id.cne_photo_scale_imageview);
				imageView.setImageResource(resourceIds[i]);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						doClosePopWindow();
					}
				});
				views.add(view);
			}
		}

		/**
		 * One page per string, each image view tagged with its string. URLs go through ImageLoader
		 * with the default options, while local paths are decoded by ShowFlagHelper and set
		 * directly. An exception thrown while starting either load falls back to the default photo
		 * drawable.
		 */
		public MyPageAdapter(Context context, List<String> url2PathList,boolean isUrl) {
			for (int i = 0; i < url2PathList.size(); i++) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.show_photo_scale_pop1, null);
				MyImageView imageView = (MyImageView) view
						.findViewById(R.id.cne_photo_scale_imageview);
				try {
					String url2PathStr = url2PathList.get(i);
					imageView.setTag(url2PathStr);
					if(isUrl){
						imageLoader.displayImage(url2PathStr, imageView,ImageLoadOptions.getDefaultOptions());
					}else{
						imageView.setImageBitmap(ShowFlagHelper.getLoacalBitmap(url2PathStr));
					}
				} catch (Exception e) {
					imageView
							.setImageResource(R.drawable.bsr_default_l_photos);
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						doClosePopWindow();
					}
				});
				views.add(view);
			}
		}

		  /**
		   * Opens the file and decodes it with BitmapFactory; a missing file prints the stack
		   * trace and returns null, and decodeStream itself returns null for data it cannot
		   * decode.
		   */
		  public Bitmap getLoacalBitmap(String filePath) {
		        Bitmap bitmap ;
		        try {
		            FileInputStream fis = new FileInputStream(filePath);
		            bitmap = BitmapFactory.decodeStream(fis);
		        } catch (FileNotFoundException e) {
		            e.printStackTrace();
		            bitmap = null;
		        }
		        return bitmap;
		    }
		
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by the view itself, since instantiateItem returns the stored view as
			// its key object.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			// Removes the view from the pager but keeps it in views, so the same view is added
			// back when the page returns.
			view.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			view.addView(views.get(position));
			return views.get(position);
		}
	}

}
