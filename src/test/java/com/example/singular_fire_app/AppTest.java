/*
 * Robolectric tests of the app as a whole. They cover plugin and channel registration when
 * MainActivity starts, the started-activity count and its log lines, and the WebView data
 * directory suffix in each process. They also cover the device channel's ip, cpu and restart
 * answers, and where an opened notification's extras go depending on the activity and push
 * listener state.
 */
package com.example.singular_fire_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;
import android.webkit.WebViewFactory;

import app.device.plugin.ChannelPlugin;
import app.device.plugin.JPushStreamHandler;
import cn.jpush.android.service.JPushMessageReceiver;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The cast holds only while the test application class is SingularFireApp.
     */
    private final SingularFireApp app = (SingularFireApp) RuntimeEnvironment.getApplication();

    private static DartExecutor dart(MainActivity activity) {
        return activity.getFlutterEngine().getDartExecutor();
    }

    @Test
    public void startRegistersEveryPluginAndItsChannelsAnswer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = dart(activity);
        assertTrue(dart.channels().containsAll(Arrays.asList("app_self_flutter/channel", "jpush2flutter/channel",
                "extended_plugin", "keyboard_visibility_event", "screen_shot_event", "network_event",
                "plugin_channel/pixel")));
        // There is exactly one platform view type, the one HuifuNftSdkPlugin registers.
        assertEquals(Collections.singleton("com.prinerel.nft/WebView"), dart.viewTypes());
        assertTrue(dart.invokeMethod("app_self_flutter/channel", "cpu", null).answered);
        // The engine attached during setup opened ChannelPlugin's static channel, so this message
        // reaches Dart as the first call received on it.
        ChannelPlugin.sendMessage("hello");
        assertEquals("hello", dart.received("channel_plugin/channel").get(0).arguments);
    }

    @Test
    public void startedActivitiesFollowTheActivityAndThePushInterfaceIsTold() {
        ShadowLog.clear();
        // create alone does not start the activity, so nothing is counted yet.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        assertFalse(app.hasStartedActivities());
        controller.start();
        assertTrue(app.hasStartedActivities());
        controller.stop();
        assertFalse(app.hasStartedActivities());
        // After the clear, the tag holds only the start and stop lines, each naming the activity's
        // simple class name; create logs nothing there.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("JPluginPlatformInterface");
        assertEquals(2, logs.size());
        assertEquals("onStart MainActivity", logs.get(0).msg);
        assertEquals("onStop MainActivity", logs.get(1).msg);
    }

    private static String suffix() {
        // Returns the suffix last set through WebView.setDataDirectorySuffix, read by reflection.
        return ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix");
    }

    @Test
    public void onlyASecondaryProcessSetsTheWebViewDataDirectorySuffix() {
        WebView.setDataDirectorySuffix("before");
        ShadowApplication.setProcessName(app.getPackageName());
        app.onCreate();
        // In the main process, onCreate leaves the earlier suffix in place.
        assertEquals("before", suffix());
        ShadowApplication.setProcessName(app.getPackageName() + ":push");
        app.onCreate();
        // In a process whose name ends in :push, the suffix becomes the full process name.
        assertEquals(app.getPackageName() + ":push", suffix());
    }

    @Test
    public void deviceChannelAnswersIpCpuAndRestart() throws Exception {
        DartExecutor dart = dart(Robolectric.buildActivity(MainActivity.class).setup().get());
        String ip = (String) dart.invokeMethod("app_self_flutter/channel", "ip", null).value;
        // The answer is either no address or a dotted IPv4 address outside the 127 loopback range;
        // on failure the message shows the address.
        assertTrue(ip, ip.isEmpty() || (ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !ip.startsWith("127.")));

        byte[] cpuinfo = Files.readAllBytes(Paths.get("/proc/cpuinfo"));
        // The expected answer is at most the first 10240 bytes of the host's /proc/cpuinfo as
        // UTF-8 text, so this test needs that file to exist and be non-empty.
        String expected = new String(cpuinfo, 0, Math.min(cpuinfo.length, 10240), StandardCharsets.UTF_8);
        assertFalse(expected.isEmpty());
        assertEquals(expected, dart.invokeMethod("app_self_flutter/channel", "cpu", null).value);

        assertEquals(true, dart.invokeMethod("app_self_flutter/channel", "restart", null).value);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next alarm's PendingIntent must launch MainActivity, and the process must have been
        // killed, so restart relaunches the app by alarm.
        Intent launch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // A method the device channel does not handle is answered as not implemented.
        assertTrue(dart.invokeMethod("app_self_flutter/channel", "battery", null).notImplemented);
    }

    /**
     * Sends the broadcast the push receiver listens for, carrying the platform and extras. It then
     * idles the main looper so the receiver has run before returning.
     */
    private void openNotification(int platform, String extras) {
        Intent intent = new Intent(JPushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra("platform", platform).putExtra("notificationExtras", extras);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedNotificationWithNoActivityIsStoredAndLaunches() {
        openNotification(1, "{\"id\":1}");
        // With no activity created, platform 1 extras are stored in the file and key prefix that
        // Flutter's shared_preferences plugin uses, and the app is launched.
        assertEquals("{\"id\":1}", app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getString("flutter.pushMsgStorage", null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void openedNotificationFromPlatformZeroGoesToThePushSink() {
        DartExecutor dart = dart(Robolectric.buildActivity(MainActivity.class).create().get());
        // Listening sets JPushStreamHandler's static sink; the activity is only created, never
        // started.
        List<Object> events = dart.listen("jpush2flutter/channel", null);
        assertNotNull(JPushStreamHandler.Companion.getEventSink());
        openNotification(0, "{\"id\":2}");
        // With a sink present, platform 0 extras go out as one event and MainActivity is still
        // started.
        assertEquals(Collections.singletonList("{\"id\":2}"), events);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Before any Dart listener, the extras are stored for the launched app instead.
        JPushStreamHandler.Companion.setEventSink(null);
        openNotification(0, "{\"id\":4}");
        assertEquals("{\"id\":4}", app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getString("flutter.pushMsgStorage", null));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openedNotificationWhileRunningReachesChannelPlugin() {
        DartExecutor dart = dart(Robolectric.buildActivity(MainActivity.class).setup().get());
        openNotification(1, "{\"id\":3}");
        // With a started activity, platform 1 extras become an onMessage call on ChannelPlugin's
        // channel and no activity is launched.
        assertEquals("onMessage", dart.received("channel_plugin/channel").get(0).method);
        assertEquals("{\"id\":3}", dart.received("channel_plugin/channel").get(0).arguments);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
