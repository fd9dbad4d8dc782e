/*
 * Connects a web view platform view and activity results to the Flutter engine. When an engine
 * attaches, this registers a factory under VIEW_TYPE that builds a FlutterWebView for each view
 * Dart creates. Each view gets the creation arguments read as a map, the view id and the engine
 * binding. When an activity attaches, this plugin registers itself as a result listener, and every
 * result is passed to the static FlutterWebView.onActivityResult.
 */
package com.prinerel.nft.huifu_nft_sdk;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * Registers the FlutterWebView platform view and hands the activity's results to it.
 */
public class HuifuNftSdkPlugin implements FlutterPlugin, ActivityAware, PluginRegistry.ActivityResultListener {
    public static final String VIEW_TYPE = "com.prinerel.nft/WebView";
    private ActivityPluginBinding activityBinding;

    @Override
    public void onAttachedToEngine(@NonNull final FlutterPluginBinding binding) {
        binding.getPlatformViewRegistry().registerViewFactory(VIEW_TYPE,
                new PlatformViewFactory(StandardMessageCodec.INSTANCE) {
                    @Override
                    @SuppressWarnings("unchecked")
                    public PlatformView create(Context context, int viewId, Object args) {
                        return new FlutterWebView(context, (Map<String, Object>) args, viewId, binding);
                    }
                });
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activityBinding = binding;
        binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change runs the same detach and attach steps, so the result listener
        // moves from the old activity binding to the new one.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // The null check makes a second detach do nothing.
        if (activityBinding != null) {
            activityBinding.removeActivityResultListener(this);
            activityBinding = null;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FlutterWebView.onActivityResult(requestCode, resultCode, data);
        // Returning false reports the result as unhandled, so other listeners on the activity
        // still receive it.
        return false;
    }
}
