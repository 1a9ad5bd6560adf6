/*
 * Shows one image from a URL in a full-screen popup and informs a handler when it closes. The
 * popup and its image view are built on the first call and reused; each call starts an ImageLoader
 * load into the same view and shows the popup. Tapping the content dismisses it and recycles the
 * view's background bitmap.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talvoria.actions.R;
import com.talvoria.seatview.MyImageView;
import com.talvoria.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

public class ShowPhotoScalePopHelpor implements Serializable {
	private static final long serialVersionUID = 1L;
	private PopupWindow popupWindow = null;
	/**
	 * May be null; closing then sends no message.
	 */
	private Handler handler = null;
	private MyImageView imageView;
	private ImageLoader imageLoader;

	public ShowPhotoScalePopHelpor(Handler handler) {
		imageLoader = ImageLoader.getInstance();
		this.handler = handler;
	}

	public void doShowPopWindow(Context context, View baiscView, String urlStr) {
		if (popupWindow == null) {
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.show_photo_scale_pop1, null);
			popupWindow = new PopupWindow(contentView);
			popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 点击空白隐藏popwindow
			imageView = (MyImageView) contentView
					.findViewById(R.id.cne_photo_scale_imageview);
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doClosePopWindow();
				}
			});
			// Runs on every dismissal, including one from an outside touch, and sends empty
			// message -1999 when a handler was given.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (handler != null) {
						handler.sendEmptyMessage(-1999);
					}
				}
			});
		}
		// If starting the load throws, the view shows the fallback drawable instead.
		try {
			imageLoader.displayImage(urlStr, imageView,
					ImageLoadOptions.getDefaultOptions());
		} catch (Exception e) {
			imageView.setImageResource(R.drawable.cne_n00);
		}
		popupWindow.showAsDropDown(baiscView);
	}

	private void doClosePopWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			// 回收大图内存
			BitmapDrawable drawable = (BitmapDrawable) imageView.getBackground();
			if (null != drawable) {
				Bitmap bitmap = drawable.getBitmap();
				if (null != bitmap && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		return;
	}

}
