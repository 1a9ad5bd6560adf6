/*
 * Each time this receiver fires, a worker thread uploads the last saved latitude, longitude and
 * account, with the app version, to the server. The result handler ignores every reply.
 */
package com.talvoria.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

/***
 * 功能说明：往服务器上传GPS的坐标 
 ***/

public class ShowGPSBroadcastReceive extends BroadcastReceiver{
	private SharedPreferences shared;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Assigned before the thread starts, so the worker sees the preferences instance.
		shared=ApplicationModel.getInstalls().shared;
		new Thread(){
			public void run() {
			    String lat=shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "");
			    String lng=shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "");
			    String account=shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
			    String appVersion=ApplicationModel.getInstalls().appVersion;
			    ShowDataApplyHelpor.getInstalls().doUpLocalPosition(handler,account,lat,lng,appVersion);
			};
		}.start();
	}
	
	/**
	 * Created with the receiver on the thread that constructs it; it only serves as a target for
	 * the upload helper's messages.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 上传结果不作处理
		}
	};
}
