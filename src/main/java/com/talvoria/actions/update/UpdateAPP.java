/*
 * Checks for a newer app version and prompts the user about it. isUpdateApp runs on a worker
 * thread, fetches the server's version data into the version field and compares dotted version
 * numbers. updateOldApp depends on that field and shows a dialog whose answer reaches the caller's
 * handler as -102 for a forced update or -30 otherwise.
 */
package com.talvoria.actions.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.talvoria.actions.ApplicationModel;
import com.talvoria.utils.ShowDataApplyHelpor;

/***
 * 功能说明：检测新版本并提示下载更新
 ***/
public class UpdateAPP {

	private Activity activity;
	private ApplicationModel model;
	private Version version;

	public UpdateAPP(Activity activity, ApplicationModel model) {
		this.activity = activity;
		this.model = model;
	}

	/** 在子线程中调用：服务器版本高于本地版本时返回true，请求失败时抛出异常 **/
	public boolean isUpdateApp() throws Exception {
		version = ShowDataApplyHelpor.getInstalls().getUpdateAppStation(model.appVersion);
		if (version == null) {
			throw new Exception("获取版本信息失败");
		}
		// Versions are compared part by part as integers, with missing parts counted as 0:
		// "1.2.10" beats "1.2.9" since 10 > 9, and "1.2" equals "1.2.0". A part that is not a
		// number throws NumberFormatException, which the caller receives as it would a failed
		// request.
		String[] news = version.getVersionCode().split("\\.");
		String[] olds = model.appVersion.split("\\.");
		for (int i = 0; i < Math.max(news.length, olds.length); i++) {
			int n = i < news.length ? Integer.parseInt(news[i].trim()) : 0;
			int o = i < olds.length ? Integer.parseInt(olds[i].trim()) : 0;
			if (n != o) return n > o;
		}
		return false;
	}

	/** 提示更新：强制更新时发送-102（退出APP），否则发送-30（继续进入） **/
	public void updateOldApp(final Handler handler) {
		// Only "1" forces the update; it also changes the label of the negative button.
		final boolean isForce = "1".equals(version.getIsNeedForce());
		new AlertDialog.Builder(activity).setTitle("发现新版本 " + version.getVersionCode()).setMessage(version.getVersonDetails())
				.setCancelable(false).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Opens the download URL with ACTION_VIEW, then reports the same code as
						// the other button.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
						handler.sendEmptyMessage(isForce ? -102 : -30);
					}
				}).setNegativeButton(isForce ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(isForce ? -102 : -30);
					}
				}).show();
	}
}
