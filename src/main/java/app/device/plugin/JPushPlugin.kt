/*
 * When the engine attaches, opens an event channel whose stream handler records the listener's
 * sink. Detaching does nothing here.
 */
package app.device.plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel

/** JPushPlugin */
class JPushPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = binding.binaryMessenger
        EventChannel(messenger, CHANNEL_NAME).setStreamHandler(JPushStreamHandler())
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

    }

    companion object {
        private const val CHANNEL_NAME = "jpush2flutter/channel"
    }
}
