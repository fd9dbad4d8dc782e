// Stand-in for the JPush SDK's JPushMessageReceiver (a push service: not served, not rebuilt). A push broadcast
// with the extras "platform" (int) and "notificationExtras" (String) stands for an opened notification.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

public class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.platform = intent.getIntExtra("platform", 0);
        message.notificationExtras = intent.getStringExtra("notificationExtras");
        onNotifyMessageOpened(context, message);
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
