/*
 * Adds the app's Flutter plugins to an engine, each in its own try block. A plugin whose
 * construction or registration throws is logged under TAG, and the plugins after it are still
 * added.
 */
package io.flutter.plugins;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the plugin packages whose code is in this app, as the Flutter tool generates it.
 */
@Keep
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new app.plugin.ExtendedPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin extended_plugin, app.plugin.ExtendedPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.prinerel.nft.huifu_nft_sdk.HuifuNftSdkPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin huifu_nft_sdk, com.prinerel.nft.huifu_nft_sdk.HuifuNftSdkPlugin", e);
        }
    }
}
