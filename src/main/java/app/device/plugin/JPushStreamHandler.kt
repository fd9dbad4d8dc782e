/*
 * Keeps the sink from the latest listen in a public companion field that any code can reach.
 * Cancelling leaves the old sink in place.
 */
package app.device.plugin

import io.flutter.plugin.common.EventChannel

class JPushStreamHandler : EventChannel.StreamHandler {
    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        Companion.eventSink = events
    }

    override fun onCancel(arguments: Any?) {}

    companion object {
        var eventSink: EventChannel.EventSink? = null
    }
}
