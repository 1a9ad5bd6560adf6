// Stand-in for the ShareSDK sign-in and sharing service (not served by any registry): one platform object per name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<>();

	public static void initSDK(Context context) {
		if (!platforms.isEmpty()) return;
		for (Platform p : new Platform[]{new Wechat(), new WechatMoments(), new WechatFavorite(), new QQ(), new QZone(), new SinaWeibo()})
			platforms.put(p.getName(), p);
	}

	public static Platform getPlatform(String name) { return platforms.get(name); }
}
