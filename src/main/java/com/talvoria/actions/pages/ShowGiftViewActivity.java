/*
 * Runs the invitation-reward page: a tap fetches invite share content on a worker thread, keeps it
 * in sharedEntry, and opens a ShareSDK one-key share dialog filled from it. The handler ties the
 * steps together: 1 closes the progress dialog and posts 0, 0 opens the share dialog, -1 closes
 * progress and shows msg.obj as a message, and -200 closes the page after a completed share. Later
 * taps reuse the stored entry and skip the fetch.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowZcShareInforEntry;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

import java.util.HashMap;

public class ShowGiftViewActivity extends ShowModelActivity {

	private String account;

	private ShowZcShareInforEntry sharedEntry = null;

	private ProgressDialog pDialog = null;

	/**
	 * Runs on the main thread, so the worker thread only posts codes here and all dialog and UI
	 * work happens in these branches.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				pDialog.dismiss();
				doColsedDialog(context, "" + msg.obj.toString(), null);
			} else if (msg.what == 1) {
				pDialog.dismiss();
				ShowGiftViewActivity.this.handler.sendEmptyMessage(0);
			} else if (msg.what == 0) {
				doShowShareEvent(ShowGiftViewActivity.this.context, null,
						ShowGiftViewActivity.this.sharedEntry,
						ShowGiftViewActivity.this.handler);
			} else if (msg.what == -200) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_gift_main_view);
		initView();
	}

	private void initView() {
		doSetTitleBar(true, "邀请奖励", false);
		// Read with an empty-string default and sent along with the fetch request.
		this.account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
	}

	public void doInvitationEvent(View view) {
		view.setEnabled(false);
		if ( null != this.sharedEntry ) {
			//若存在则直接分享内容
			this.handler.sendEmptyMessage(0);
		} else {
			//读取邀请分享数据
			doGetShardContents();
		}
		view.setEnabled(true);
	}

	/**
	 * 获取邀请分享内容
	 */
	private void doGetShardContents() {
		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		new Thread() {
			public void run() {
				// The fetch runs off the main thread with request type 1; when it returns null
				// nothing is posted here, so the progress dialog stays until a -1 message
				// dismisses it.
				ShowGiftViewActivity.this.sharedEntry = ShowDataDtApplyHelpor
						.getInstalls().dogetMyInviteShareInfo(
								ShowGiftViewActivity.this.handler,
								ShowGiftViewActivity.this.account,
								ShowGiftViewActivity.this.appVersion, 1);
				if (ShowGiftViewActivity.this.sharedEntry != null) {
					ShowGiftViewActivity.this.handler.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	/**
	 * 分享邀请内容
	 */
	public void doShowShareEvent( final Context context,
			String platformToShare, ShowZcShareInforEntry sharedEntry,
			final Handler handler) {
		ShareSDK.initSDK(context);

		// Entry values fill several slots each: the title also serves as site and venue name, the
		// share URL as title link, link and site address, and the content as text, comment and
		// venue description.
		OnekeyShare oks = new OnekeyShare();

		// Silent mode pairs with a fixed platform; the handler passes null, so no platform is set
		// and the dialog lets the user pick one.
		oks.setSilent(true);
		// 指定分享平台，和slient一起使用可以直接分享到指定的平台
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}
		// 设置分享内容的对话框主题样式
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 让分享界面以对话框形式显示
		oks.setDialogMode();
		// 授权时禁用SSO方式
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(sharedEntry.getTitle());
		// titleUrl是标题的网络链接
		oks.setTitleUrl(sharedEntry.getShareUrl());
		// text是分享文本
		oks.setText(sharedEntry.getContent());
		// imageUrl是图片的网络路径
		oks.setImageUrl(sharedEntry.getImageUrl());
		// url是分享的链接
		oks.setUrl(sharedEntry.getShareUrl());
		// comment是对这条分享的评论
		oks.setComment(sharedEntry.getContent());
		// site是分享此内容的网站名称
		oks.setSite(sharedEntry.getTitle());
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(sharedEntry.getShareUrl());

		// venueName是分享社区
		oks.setVenueName(sharedEntry.getTitle());
		// venueDescription是分享社区描述
		oks.setVenueDescription(sharedEntry.getContent());

		// 分享的操作结果通过回调提示
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				ShowFlagHelper.doShortToast(context, platform.getName()+"分享失败");
			}
			@Override
			public void onComplete(Platform platform, int action,HashMap<String, Object> data) {
				// WeChat favorites gets its own message, Moments and QZone a plain success
				// message, and any other platform a message prefixed with its name.
				if (platform.getName().equals(WechatFavorite.NAME)) {
					ShowFlagHelper.doShortToast(context, "微信收藏成功");
				} else if(platform.getName().equals(WechatMoments.NAME)){
					ShowFlagHelper.doShortToast(context, "分享成功");
				} else if(platform.getName().equals(QZone.NAME)){
					ShowFlagHelper.doShortToast(context, "分享成功");
				} else {
					ShowFlagHelper.doShortToast(context, platform.getName()+"分享成功");
				}
				// Only a completed share closes the page; errors and cancels just show a toast and
				// leave it open.
				handler.sendEmptyMessage(-200);
			}
			@Override
			public void onCancel(Platform platform, int action) {
				ShowFlagHelper.doShortToast(context, "取消"+platform.getName()+"分享");
			}
		});

		oks.show(context);
	}

}
