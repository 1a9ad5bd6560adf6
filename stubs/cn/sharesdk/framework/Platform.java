// Stand-in for a ShareSDK platform (not served by any registry): sign-in answers with the user named by the system property sharesdk.user ("id:name").
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Signs in without opening the platform client or a web page, and ignores the account argument,
 * the SSO flag and removeCookie, unlike the real SDK.
 */
public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean sso = true;

	public Platform(String name) { this.name = name; }

	public String getName() { return name; }

	public PlatformDb getDb() { return db; }

	public boolean isAuthValid() { return db.getUserId() != null; }

	public void removeAccount(boolean removeCookie) { db.clear(); }

	public void SSOSetting(boolean disable) { sso = !disable; }

	public void setPlatformActionListener(PlatformActionListener listener) { this.listener = listener; }

	/** 授权并取回用户资料，在主线程回调 */
	public void showUser(String account) {
		String[] user = System.getProperty("sharesdk.user", "10001:测试用户").split(":", 2);
		final HashMap<String, Object> res = new HashMap<>();
		res.put("id", user[0]);
		res.put("nickname", user.length > 1 ? user[1] : user[0]);
		db.fill(user[0], (String) res.get("nickname"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() { if (listener != null) listener.onComplete(Platform.this, ACTION_USER_INFOR, res); }
		});
	}
}
