// Stand-in for the Alipay payment task (not served by any registry): billing can't be had here, so every order comes back unpaid (6001, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private final Activity activity;

	public PayTask(Activity activity) { this.activity = activity; }

	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	public String getVersion() { return "standin-1.0"; }
}
