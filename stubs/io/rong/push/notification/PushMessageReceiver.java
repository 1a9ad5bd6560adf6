// Stand-in for the RongCloud push receiver base (not served by any registry): hands the push broadcasts to the app's subclass.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Results are ignored here; RongCloud shows its default notification when
 * onNotificationMessageArrived returns false.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
	public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

	@Override
	public void onReceive(Context context, Intent intent) {
		PushNotificationMessage message = (PushNotificationMessage) intent.getSerializableExtra("message");
		if (message == null) return;
		if (ACTION_ARRIVED.equals(intent.getAction())) onNotificationMessageArrived(context, message);
		else if (ACTION_CLICKED.equals(intent.getAction())) onNotificationMessageClicked(context, message);
	}

	public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

	public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
