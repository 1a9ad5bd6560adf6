/*
 * Shows one full-screen advertisement popup for a ShowNearPersonEntry. Its image is loaded with
 * Glide, and tapping the image routes to one of three activities. The popup, its image load and
 * both click listeners are built only on the first call. Later calls just show the existing window
 * again, so every one of them keeps the image and routing of the first call's entry. Both the
 * image tap and the close control end through doClosePopWindow.
 */
package com.talvoria.helpor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.brirador.swvl.widget.RectFImageView;

import com.talvoria.actions.R;
import com.talvoria.actions.pages.ShowAdsHdActivity;
import com.talvoria.actions.pages.ShowBsrHomeZcAllDetailActivity;
import com.talvoria.actions.pages.ShowWebViewActivity;
import com.talvoria.entry.ShowNearPersonEntry;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.Serializable;

/**
 * 呈现首页广告的辅助类
 */
public class ShowHomeAdsPopHelpor implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Created on the first show and kept for the helper's lifetime; later calls reuse it.
	 */
	private PopupWindow popupWindow = null;
	private RectFImageView imageView;
	
	@SuppressLint("InflateParams")
	public void doShowPopWindowLeaderView(final Context context, View baiscView, final ShowNearPersonEntry entry)
	{
		// Everything inside this block, including the entry captured by the listeners, is fixed at
		// the first call.
		if (popupWindow == null)
		{
			View contentView = LayoutInflater.from(context).inflate(R.layout.leader_home_ads_pop_view, null);
			
			popupWindow = new PopupWindow(contentView);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			imageView = (RectFImageView) contentView.findViewById(R.id.imageView);

			// The avatar field of the entry serves as the ad image URL; a placeholder is shown
			// until it loads.
			Glide.with(context)
			.load(entry.getAvatar())
			.diskCacheStrategy(DiskCacheStrategy.RESULT)
			.placeholder(R.drawable.ads_loading)
			.crossFade()
			.priority(Priority.LOW)
			.into(imageView); // SOURCE 保存到磁盘的是原图片，RESULT 保存原图片和压缩过的图片
			
			imageView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The image is disabled while the activity is started and re-enabled
					// afterwards, so the reused popup's image is clickable again the next time it
					// is shown.
					view.setEnabled(false);
					String activityId = entry.getAccount();
					// A non-"default" account opens the ads activity only when the nickname is
					// exactly "一元坐飞机回家"; the account goes along as FLAG_CHOICE_ACTIVITYID.
					if (!"default".equals(activityId) && "一元坐飞机回家".equals(entry.getNickname()))
					{
						Intent yyhdIntent = new Intent(context, ShowAdsHdActivity.class);
						yyhdIntent.putExtra("FLAG_CHOICE_ACTIVITYID", activityId);
						context.startActivity(yyhdIntent);
					}
					else if ("default".equals(activityId))
					{
						Intent intent = new Intent(context, ShowWebViewActivity.class);
						intent.putExtra("FLAG_TITLE_NAME", entry.getNickname());
						intent.putExtra("FLAG_URL_TAG", entry.getAvatarID());
						context.startActivity(intent);
					}
					else
					{
						// Every other account opens the detail activity with the account as its
						// activity id and -1 as FLAG_CHOICE_ACTIVITY_TAG.
						Intent zcdetailsIntent = new Intent(context, ShowBsrHomeZcAllDetailActivity.class);
						zcdetailsIntent.putExtra("FLAG_CHOICE_ACTIVITYID", activityId);
						zcdetailsIntent.putExtra("FLAG_CHOICE_ACTIVITY_TAG", -1);
						context.startActivity(zcdetailsIntent);
					}
					view.setEnabled(true);
					// The popup closes after whichever activity was started.
					doClosePopWindow();
				}
			});
			
			// The close control only dismisses; the window stays built for later calls.
			contentView.findViewById(R.id.popup_close).setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View view)
				{
					doClosePopWindow();
				}
			});
		}
		// Anchored below baiscView, and since the window is MATCH_PARENT in both directions it
		// covers the screen from there.
		popupWindow.showAsDropDown(baiscView);
	}

	/**
	 * Dismisses only a window that exists and is showing, so a repeated close does nothing.
	 */
	private void doClosePopWindow()
	{
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
	}
}
