/*
 * Registers a method channel when the engine attaches and sends every call on it to a
 * DeviceMethodHandler that holds the binding; detaching clears nothing.
 */
package app.device.plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

/** AppSelfFlutterPlugin */
class AppSelfFlutterPlugin : FlutterPlugin {

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = binding.binaryMessenger
        MethodChannel(messenger, CHANNEL_NAME).setMethodCallHandler(DeviceMethodHandler(binding))
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

    }

    companion object {
        private const val CHANNEL_NAME = "app_self_flutter/channel"
    }
}
