// Stand-in for the ShareSDK one-key share panel (not served by any registry): a plain list of platforms; a share is answered as done.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists platform names in a plain AlertDialog, or shares at once when a platform is set and silent
 * is on. No share is ever sent: callback.onComplete is posted with a copy of the params.
 * ShareSDK's panel instead shows an icon grid and reports the platform's real result.
 */
public class OnekeyShare {
	private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, WechatFavorite.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};
	private final HashMap<String, Object> params = new HashMap<>();
	private final List<String> logoLabels = new ArrayList<>();
	private final List<View.OnClickListener> logoListeners = new ArrayList<>();
	private String platform;
	private boolean silent;
	private PlatformActionListener callback;

	public void setSilent(boolean silent) { this.silent = silent; }
	public void setPlatform(String platform) { this.platform = platform; }
	public void setTheme(OnekeyShareTheme theme) { params.put("theme", theme); }
	public void setDialogMode() { params.put("dialogMode", true); }
	public void disableSSOWhenAuthorize() { params.put("disableSSO", true); }
	public void setTitle(String title) { params.put("title", title); }
	public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }
	public void setText(String text) { params.put("text", text); }
	public void setImageUrl(String imageUrl) { params.put("imageUrl", imageUrl); }
	public void setUrl(String url) { params.put("url", url); }
	public void setComment(String comment) { params.put("comment", comment); }
	public void setSite(String site) { params.put("site", site); }
	public void setSiteUrl(String siteUrl) { params.put("siteUrl", siteUrl); }
	public void setVenueName(String venueName) { params.put("venueName", venueName); }
	public void setVenueDescription(String venueDescription) { params.put("venueDescription", venueDescription); }
	public void setCallback(PlatformActionListener callback) { this.callback = callback; }

	/**
	 * The bitmap is ignored here, so only the label appears, as a text entry in the list.
	 */
	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		logoLabels.add(label);
		logoListeners.add(listener);
	}

	/** 指定平台且静默时直接分享，否则列出平台和自定义图标让用户选 */
	public void show(final Context context) {
		ShareSDK.initSDK(context);
		if (platform != null && silent) {
			share(ShareSDK.getPlatform(platform));
			return;
		}
		final List<String> items = new ArrayList<>();
		for (String name : PLATFORMS) if (platform == null || platform.equals(name)) items.add(name);
		final int platformCount = items.size();
		items.addAll(logoLabels);
		new AlertDialog.Builder(context).setTitle("分享到").setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which < platformCount) share(ShareSDK.getPlatform(items.get(which)));
				else if (logoListeners.get(which - platformCount) != null) logoListeners.get(which - platformCount).onClick(new View(context));
			}
		}).show();
	}

	private void share(final Platform target) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() { if (callback != null) callback.onComplete(target, Platform.ACTION_SHARE, new HashMap<>(params)); }
		});
	}
}
