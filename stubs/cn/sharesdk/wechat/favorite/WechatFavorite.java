// Stand-in for the ShareSDK WechatFavorite platform (not served by any registry).
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {
	public static final String NAME = "WechatFavorite";

	public WechatFavorite() { super(NAME); }
}
