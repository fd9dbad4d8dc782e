/*
 * Streams the keyboard height to Dart through an event channel by watching the activity root
 * view's global layouts. onListen stores the sink and registers the layout listener. Each layout
 * recomputes the height and sends it only when it differs from the last value sent. onCancel
 * unregisters the listener before it drops the sink, so no later layout reaches a null sink.
 */
package com.app.extended_plugin;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import io.flutter.plugin.common.EventChannel;

/**
 * Sends the keyboard height in pixels each time it changes, while a listener is subscribed: the
 * root view's height less the bottom of the visible display frame, 0 when nothing is hidden.
 */
public class KeyboardVisibilityEventHandler implements EventChannel.StreamHandler, ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private EventChannel.EventSink eventSink;
    private int lastHeight = -1;

    public KeyboardVisibilityEventHandler(Activity activity) {
        this.activity = activity;
    }

    private View rootView() {
        return activity.getWindow().getDecorView().getRootView();
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
        // A computed height is never -1, so the first layout after each subscribe always sends a
        // value, even 0.
        lastHeight = -1;
        rootView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onCancel(Object arguments) {
        rootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        eventSink = null;
    }

    @Override
    public void onGlobalLayout() {
        View root = rootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // For example, a root 2000 pixels tall whose visible frame ends at 1700 gives 300. A frame
        // that ends below the root is clamped to 0.
        int height = Math.max(0, root.getHeight() - visible.bottom);
        if (height != lastHeight) {
            lastHeight = height;
            eventSink.success(height);
        }
    }
}
