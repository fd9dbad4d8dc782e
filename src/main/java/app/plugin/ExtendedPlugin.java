/*
 * Bridges Flutter and Android by opening a method channel for the platform version, event channels
 * for keyboard visibility, screenshots and network type, and a method channel for the screen
 * diagonal. Attaching to the engine only stores the messenger. Channels are built once an activity
 * is known, either on activity attach and reattach or in the legacy registerWith path, because the
 * handlers are constructed with that activity. Activity lifecycle callbacks are also forwarded to
 * the plugins list, and detaching from the engine empties that list and drops the activity and
 * messenger.
 */
package app.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.app.extended_plugin.KeyboardVisibilityEventHandler;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * ExtendedPlugin
 */
public class ExtendedPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    private static final String TAG = "ExtendedPlugin";
    /**
     * 键盘高度
     */
    private static final String KEYBOARD_VISIBILITY_EVENT = "keyboard_visibility_event";
    /**
     * 截屏
     */
    private static final String SCREEN_SHOT_EVENT = "screen_shot_event";
    private static final String NETWORK_EVENT = "network_event";
    /**
     * Receives the activity lifecycle callbacks forwarded below; entries are added only through
     * addPlugin.
     */
    private List<ActivityAware> plugins = new ArrayList<>();

    private Activity activity;
    private BinaryMessenger messenger;

    private void addPlugin(ActivityAware plugin) {
        plugins.add(plugin);
    }

    private void registerChannels() {
        // messenger and activity must both be set before this runs, since each channel and handler
        // is built from them.
        MethodChannel methodChannel = new MethodChannel(messenger, "extended_plugin");
        // 当Flutter端调用Android端的api，本回调就会被调用
        methodChannel.setMethodCallHandler(new ExtendedPlugin());
        //键盘高度
        EventChannel keyBoardEvent = new EventChannel(messenger, KEYBOARD_VISIBILITY_EVENT);
        keyBoardEvent.setStreamHandler(new KeyboardVisibilityEventHandler(activity));

        //截屏回调
        EventChannel screenShotEvent = new EventChannel(messenger, SCREEN_SHOT_EVENT);
        screenShotEvent.setStreamHandler(new ScreenEventHandler(activity));

        //网络变化
        EventChannel networkEvent = new EventChannel(messenger, NETWORK_EVENT);
        networkEvent.setStreamHandler(new NetworkEventHandler(activity));

        // 关于屏幕尺寸、像素等信息
        new MethodChannel(this.messenger, "plugin_channel/pixel")
                .setMethodCallHandler(new DiagonalSizeHandler(activity));
    }

    private void attachMessenger(Context applicationContext, BinaryMessenger messenger) {
        Log.i(TAG, "onAttachedToEngine: ");
        this.messenger = messenger;
    }

    /**
     * Plugin registration.
     */
    public static void registerWith(io.flutter.plugin.common.PluginRegistry.Registrar registrar) {
        ExtendedPlugin receiver = new ExtendedPlugin();
        receiver.activity = registrar.activity();
        // The legacy path sets the activity, then the messenger, then registers, which is the
        // order registerChannels needs.
        receiver.attachMessenger(registrar.context(), registrar.messenger());
        receiver.registerChannels();
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Log.i(TAG, "onAttachedToActivity: ");
        activity = binding.getActivity();
        // Registration waits until here because the handlers need the activity, which
        // onAttachedToEngine does not provide.
        registerChannels();
        for (ActivityAware plugin : plugins) {
            plugin.onAttachedToActivity(binding);
        }
    }


    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        Log.i(TAG, "onAttachedToEngine: >>>>>>>>>>》》》》》》》》>>>>");
        attachMessenger(binding.getApplicationContext(), binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromActivity() {
        Log.i(TAG, "onDetachedFromActivity: ");
        for (ActivityAware plugin : plugins) {
            plugin.onDetachedFromActivity();
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        Log.i(TAG, "onDetachedFromActivityForConfigChanges: ");
        for (ActivityAware plugin : plugins) {
            plugin.onDetachedFromActivityForConfigChanges();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        Log.i(TAG, "onDetachedFromEngine: ");
        // Clears the forwarded plugins and drops the activity and messenger references held from
        // the last attach.
        plugins.clear();
        activity = null;
        messenger = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            //返回一个Success
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else {
            // Any method other than getPlatformVersion is reported back to Flutter as not
            // implemented.
            result.notImplemented();
        }
    }


    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        Log.i(TAG, "onReattachedToActivityForConfigChanges: ");
        activity = binding.getActivity();
        // This builds new channels under the same names, and the messenger replaces the handlers
        // registered earlier for those names.
        registerChannels();
        for (ActivityAware plugin : plugins) {
            plugin.onReattachedToActivityForConfigChanges(binding);
        }
    }
}
