/*
 * Handles taps on JPush notifications and routes their extras to the Flutter side. When no
 * activity is counted, it launches MainActivity and leaves the extras where Dart can read them: in
 * shared preferences, or through the push event sink for platform 0 when one exists. Otherwise the
 * extras are sent straight through ChannelPlugin.
 */
package com.example.singular_fire_app.push

import android.content.Context
import android.content.Intent
import android.util.Log
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import app.device.plugin.ChannelPlugin
import app.device.plugin.JPushStreamHandler
import com.example.singular_fire_app.MainActivity
import com.example.singular_fire_app.SingularFireApp

class JPReceiverKt : JPushMessageReceiver() {


    companion object {
        private const val TAG = "PushMessageReceiver"
    }

    //通知点击回调
    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        Log.e(TAG, "[onNotifyMessageOpened] $message")
        Log.e(TAG,"[onNotifyMessageOpened]  ${SingularFireApp.app.hasStartedActivities()}")

        if(!SingularFireApp.app.hasStartedActivities()){
            if(message.platform != 0){
                // Flutter's shared_preferences plugin reads this file and strips the flutter.
                // prefix, so Dart sees the key pushMsgStorage.
                val sharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                editor.putString("flutter.pushMsgStorage",message.notificationExtras)
                // commit writes synchronously, so the value is stored before MainActivity starts.
                editor.commit()
                // Read back only to log what was stored.
                val storedValue = sharedPreferences.getString("flutter.pushMsgStorage", null)
                Log.e("TAG---", storedValue?:"")

                val intent = Intent(context, MainActivity::class.java)
                // NEW_TASK is required because a receiver context is not an activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
            }else{
                val intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(intent)
                // With no event sink registered yet, the extras are stored as for a nonzero platform.
                JPushStreamHandler.eventSink?.success(message.notificationExtras)
                    ?: context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                        .putString("flutter.pushMsgStorage", message.notificationExtras).commit()
            }
        }else{
            Log.e(TAG, "[ChannelPlugin] ${message.notificationExtras}")
            ChannelPlugin.sendMessage(message.notificationExtras)
        }
    }

}
