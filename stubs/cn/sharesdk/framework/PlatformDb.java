// Stand-in for the ShareSDK platform account store (not served by any registry).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no access token or expiry, unlike the real ShareSDK store.
 */
public class PlatformDb {
	private final Map<String, String> values = new HashMap<>();

	void fill(String id, String name) {
		values.put("userID", id);
		values.put("nickname", name);
		values.put("icon", "");
		values.put("gender", "m");
		values.put("unionid", id);
	}

	void clear() { values.clear(); }

	public String get(String key) { return values.get(key); }

	public String getUserId() { return values.get("userID"); }

	public String getUserName() { return values.get("nickname"); }

	public String getUserIcon() { return values.get("icon"); }

	public String getUserGender() { return values.get("gender"); }
}
