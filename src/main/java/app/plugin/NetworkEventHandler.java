/*
 * A stream handler that, on each subscription, sends the current network type once; the handler
 * itself sends nothing after that and does nothing on cancel.
 */
package app.plugin;

import android.app.Activity;
import android.util.Log;

import app.network.NetworkHelper;

import io.flutter.plugin.common.EventChannel;

public class NetworkEventHandler implements EventChannel.StreamHandler {
    private NetworkHelper networkHelper;
    private static final String TAG = "NetworkEventHandler";
    private EventChannel.EventSink eventSink;
    private Activity activity;

    public NetworkEventHandler(Activity activity) {
        this.activity = activity;
        // The helper instance is fetched at construction and kept, though the event value comes
        // from the static getNetworkType.
        this.networkHelper = NetworkHelper.getInstance(activity);
    }

    private void logThreadName() {
        Log.i(TAG, "onAttachedToActivity:a " + Thread.currentThread().getName());
    }

    @Override
    public void onCancel(Object arguments) {

    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
        eventSink.success(NetworkHelper.getNetworkType(activity));
    }
}
