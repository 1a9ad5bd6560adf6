/*
 * Returns the installed package's versionCode as a string, or "" if the lookup fails.
 */
package com.talvoria.actions.update;

import android.content.Context;

/***
 * 功能说明：本地安装的版本信息
 ***/
public class MyPackageManager {

	public static String getLocalVerCode(Context context) {
		try {
			return "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return "";
		}
	}
}
