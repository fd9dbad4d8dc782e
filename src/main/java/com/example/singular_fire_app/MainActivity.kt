/*
 * Hosts the Flutter UI and adds three plugins to each engine it configures, after the generated
 * registrant. The JPush platform interface is created in onCreate and then told of every onStart
 * and onStop; the safe calls skip it only while it is still null before onCreate.
 */
package com.example.singular_fire_app

import android.os.Bundle
import android.view.View
import app.device.plugin.AppSelfFlutterPlugin
import app.device.plugin.ChannelPlugin
import app.device.plugin.JPushPlugin
import cn.jpush.android.api.JPluginPlatformInterface
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity:FlutterActivity() {
    var pushInterface: JPluginPlatformInterface? = null
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        flutterEngine.plugins.add(JPushPlugin())
        flutterEngine.plugins.add(AppSelfFlutterPlugin())
        flutterEngine.plugins.add(ChannelPlugin())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pushInterface = JPluginPlatformInterface(this)
    }

    override fun onStart() {
        super.onStart()
        // Makes the window's root view visible each time the activity starts.
        window.decorView.visibility = View.VISIBLE
        pushInterface?.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        pushInterface?.onStop(this)
    }
}
