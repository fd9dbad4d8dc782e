// Stand-in for the JPush SDK's NotificationMessage (a push service: not served, not rebuilt).
package cn.jpush.android.api;

public class NotificationMessage {
    public int platform;
    public String notificationExtras;
}
