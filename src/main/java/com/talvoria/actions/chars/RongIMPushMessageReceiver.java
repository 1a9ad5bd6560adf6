/*
 * Handles RongIM push arrivals by sending the same broadcast action the in-app receive listener
 * sends, then posting one system notification of its own. A tap on that notification opens the
 * app's conversation-list URI with the stored chat token attached. Both callbacks return true, so
 * the SDK does not add its own notification.
 */
package com.talvoria.actions.chars;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;

import com.talvoria.actions.R;
import com.talvoria.utils.ShowFlagHelper;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongIMPushMessageReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {

        RongIM.getInstance().setMessageAttachedUserInfo(true);
        Intent broadcastIntent = new Intent("com.talvoria.actions.showrongyunpushmessagebroadcast.actions");
        context.sendBroadcast(broadcastIntent);

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setPackage(RongContext.getInstance().getPackageName());
        RongPushClient.ConversationType conversationType = pushNotificationMessage.getConversationType();
        Uri uri = Uri.parse("rong://" + RongContext.getInstance().getPackageName()).buildUpon()
                .appendPath("conversationlist").build();
        intent.setData(uri);
        // 首页据此重连融云并显示聊天页
        intent.putExtra("PUSH_INTENT", uri);
        // If no token is stored, "defult" is passed in its place.
        intent.putExtra("PUSH_TOKEN", DemoContext.getInstance().getSharedPreferences().getString(ShowFlagHelper.FLAG_TOKEN_USER_RONGYUN, "defult"));
        intent.putExtra("FLAG_MAIN_CHOICE_POSITION", 3);
        System.out.println(conversationType + "onPushMessageArrive-url:" + uri.toString());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so each push replaces
        // the extras of the last one.
        PendingIntent pendingIntent = PendingIntent.getActivity(RongContext.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Notification notification;
        // Before Honeycomb, the old constructor is used and only the default sound is set; newer
        // devices use the Builder with DEFAULT_ALL and the app icon as the large image.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            notification = new Notification(RongContext.getInstance().getApplicationInfo().icon, "你有新消息了！", System.currentTimeMillis());
            notification.contentIntent = pendingIntent;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND;
        } else {
            notification = new Notification.Builder(RongContext.getInstance())
                    .setLargeIcon(getAppIcon())
                    .setSmallIcon(R.drawable.xt_logo)
                    .setTicker("你有新消息了！")
                    .setContentTitle("你有新消息了！")
                    .setContentText("")
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .build();

        }
        NotificationManager notificationManager = (NotificationManager) RongContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new push replaces the previous notification, so at most one is
        // shown.
        notificationManager.notify(0, notification);
        return true;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        // Taps are handled by the notification's content intent, so this callback does nothing.
        return true;
    }

    private Bitmap getAppIcon() {

        // Loads the application icon through the package manager and returns its bitmap for the
        // large icon.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) RongContext
                .getInstance().getApplicationInfo().loadIcon(RongContext.getInstance().getPackageManager());
        Bitmap bitmap = bitmapDrawable.getBitmap();

        return bitmap;
    }
}
