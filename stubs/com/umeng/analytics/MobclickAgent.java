// Stand-in for the Umeng analytics agent (not served by any registry): records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public enum EScenarioType { E_UM_NORMAL }

	public static void setDebugMode(boolean debug) { }
	public static void openActivityDurationTrack(boolean track) { }
	public static void setScenarioType(Context context, EScenarioType type) { }
	public static void onResume(Context context) { }
	public static void onPause(Context context) { }
	public static void onPageStart(String page) { }
	public static void onPageEnd(String page) { }
}
