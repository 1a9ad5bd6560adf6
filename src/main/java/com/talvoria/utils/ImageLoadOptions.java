/*
 * Builds Universal Image Loader display options that show one placeholder while loading, for an
 * empty URI and on failure. The options cache in memory and on disk, honor EXIF orientation and
 * decode to RGB_565. Each getter builds a new options object per call.
 */
package com.talvoria.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talvoria.actions.R;

/***
 * 功能说明：图片加载的显示配置
 ***/
public class ImageLoadOptions {

	private static DisplayImageOptions getOptions(int resId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static DisplayImageOptions getDefaultOptions() {
		return getOptions(R.drawable.bsr_default_photos);
	}

	public static DisplayImageOptions getHeadOptions() {
		return getOptions(R.drawable.default_avatar);
	}

	public static DisplayImageOptions getBannerDefaultOptions() {
		return getOptions(R.drawable.ads_loading);
	}

	public static DisplayImageOptions getDefaultMovieOptions() {
		return getOptions(R.drawable.bsr_default_l_photos);
	}
}
