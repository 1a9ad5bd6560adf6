// Stand-in for the JPush client (not served by any registry): the registration id is made once per install and kept in a preferences file.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
	private static final String PREFS = "jpush_standin";

	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains("rid")) prefs.edit().putString("rid", UUID.randomUUID().toString().replace("-", "").substring(0, 19)).commit();
	}

	/** 未初始化前为空串 */
	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("rid", "");
	}

	public static void onResume(Context context) { }

	public static void onPause(Context context) { }
}
