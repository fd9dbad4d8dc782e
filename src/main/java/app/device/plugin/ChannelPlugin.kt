/*
 * Lets native code send messages to Dart over one method channel. Attaching an engine stores the
 * channel in a static field and detaching clears it. sendMessage therefore reaches whichever
 * engine attached last, and does nothing before an attach or after a detach.
 */
package app.device.plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

/** ChannelPlugin: hands push messages to the Dart side while the app runs. */
class ChannelPlugin : FlutterPlugin {

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, CHANNEL_NAME)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = null
    }

    companion object {
        private const val CHANNEL_NAME = "channel_plugin/channel"
        private const val METHOD_MESSAGE = "onMessage"
        private var channel: MethodChannel? = null

        /** Does nothing while no engine is attached. */
        @JvmStatic
        fun sendMessage(message: String?) {
            // A null message is passed on as the call's argument.
            channel?.invokeMethod(METHOD_MESSAGE, message)
        }
    }
}
