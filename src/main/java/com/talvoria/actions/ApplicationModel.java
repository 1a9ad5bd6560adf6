/*
 * Process-wide application object. onCreate publishes the instance through getInstalls, opens the
 * shared preferences file, reads the version name, and starts the chat, push and image-loading
 * libraries. Activities register and unregister themselves through addActivity and removeActivity,
 * and exit finishes each registered one before killing the process. The class also offers a
 * connectivity check and an emulator check based on build strings.
 */
package com.talvoria.actions;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talvoria.actions.chars.DemoContext;
import com.talvoria.actions.chars.RongCloudEvent;

import io.rong.imkit.RongIM;

import java.util.LinkedList;
import java.util.List;

/***
 * 功能说明：APP全局对象，保存本地存储、版本号以及打开的界面
 ***/
public class ApplicationModel extends Application {

	/**
	 * Null until onCreate runs; getInstalls returns it.
	 */
	private static ApplicationModel instance;
	public SharedPreferences shared;
	/**
	 * Stays empty if the package lookup fails.
	 */
	public String appVersion = "";
	private List<Activity> activityList = new LinkedList<Activity>();

	public static ApplicationModel getInstalls() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance and shared must be set before DemoContext.init, because its constructor reads
		// ApplicationModel.getInstalls().shared.
		instance = this;
		shared = getSharedPreferences("bsr_shared", Context.MODE_PRIVATE);
		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {}
		//融云即时通讯
		RongIM.init(this);
		RongCloudEvent.init(this);
		DemoContext.init(this);
		//极光推送
		JPushInterface.init(this);
		//图片加载
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** 关闭所有界面，退出整个APP **/
	public void exit() {
		// Activities that are already finishing are skipped. The list is then cleared and the
		// process killed, so nothing after this call runs.
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) activity.finish();
		}
		activityList.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null, which counts as unavailable; so does a network that exists
		// but is not connected.
		return info != null && info.isConnected();
	}

	public static boolean isEmulator(Context context) {
		// True as soon as any one build string matches a known emulator pattern.
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("unknown") || Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) || "google_sdk".equals(Build.PRODUCT);
	}
}
