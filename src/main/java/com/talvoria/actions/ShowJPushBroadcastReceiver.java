/*
 * Relays every broadcast it receives, whatever its extras, as a new broadcast carrying the home
 * screen receiver's action, so that screen can refresh its notification count.
 */
package com.talvoria.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/***
 * 功能说明：收到极光推送的消息或通知后，通知首页刷新通知数量
 ***/
public class ShowJPushBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.sendBroadcast(new Intent(ShowBsrHomeMainXxBroadcastReceiver.FLAG_JPUSH_IN_MESSAGE_TAG));
	}
}
