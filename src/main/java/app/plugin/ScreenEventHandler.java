/*
 * Streams screenshot file paths to Flutter. Subscribing registers this object as the
 * ScreenShotHelper listener and starts it, and cancelling stops the helper, clears the listener
 * and drops the sink.
 */
package app.plugin;

import android.app.Activity;
import android.util.Log;

import com.app.extended_plugin.utlis.ScreenShotHelper;

import io.flutter.plugin.common.EventChannel;

public class ScreenEventHandler implements EventChannel.StreamHandler, ScreenShotHelper.OnScreenShotListener {

    private static final String TAG = "ScreenEventHandler";
    private ScreenShotHelper screenHelper;
    private EventChannel.EventSink eventSink;

    public ScreenEventHandler(Activity activity) {
        Log.i(TAG, "ScreenEventHandler: ");
        screenHelper = ScreenShotHelper.getInstance(activity);
    }

    @Override
    public void onScreenShot(String path) {
        // eventSink is null outside a subscription, so this relies on the helper calling back only
        // between onListen and onCancel.
        eventSink.success(path);
    }

    @Override
    public void onCancel(Object arguments) {
        Log.i(TAG, "onCancel: ");
        screenHelper.stopListen();
        screenHelper.setListener(null);
        eventSink = null;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        Log.i(TAG, "onListen: ");
        this.eventSink = eventSink;
        screenHelper.setListener(this);
        screenHelper.startListen();
    }
}
