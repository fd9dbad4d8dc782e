/*
 * Robolectric tests of the extended plugin as MainActivity starts it. They cover method calls on
 * extended_plugin, the channels opened through the registrar path, and keyboard heights driven by
 * layout changes. They also cover screenshot paths fed by a test content provider, the network
 * type on listen, and the screen diagonal. Each test launches a fresh MainActivity and talks to
 * its engine through DartExecutor's invokeMethod, listen and cancel.
 */
package app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.app.extended_plugin.utlis.ScreenShotHelper;
import com.example.singular_fire_app.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ExtendedPluginTest {
    private MainActivity activity;
    private DartExecutor dart;

    @Before
    public void launch() {
        // The helper keeps the first application context it is given; each test has a new one.
        ReflectionHelpers.setStaticField(ScreenShotHelper.class, "instance", null);
        // setup takes the activity through create, start and resume, so the engine and its plugins
        // are attached.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    @Test
    public void platformVersionAndUnknownMethods() {
        assertEquals("Android " + Build.VERSION.RELEASE,
                dart.invokeMethod("extended_plugin", "getPlatformVersion", null).value);
        // A method the channel does not know is answered as not implemented.
        assertTrue(dart.invokeMethod("extended_plugin", "getBatteryLevel", null).notImplemented);
    }

    @Test
    public void registerWithRegistrarOpensTheChannels() {
        // A separate messenger, so only the channels this registerWith call opens are seen.
        DartExecutor messenger = new DartExecutor(activity);
        ExtendedPlugin.registerWith(new PluginRegistry.Registrar() {
            @Override
            public Activity activity() {
                return activity;
            }

            @Override
            public Context context() {
                return activity.getApplicationContext();
            }

            @Override
            public BinaryMessenger messenger() {
                return messenger;
            }
        });
        assertEquals("Android " + Build.VERSION.RELEASE,
                messenger.invokeMethod("extended_plugin", "getPlatformVersion", null).value);
        // A TreeSet equals any set with the same elements, so the order that channels returns does
        // not matter.
        assertEquals(new java.util.TreeSet<>(Arrays.asList("extended_plugin", "keyboard_visibility_event",
                "network_event", "plugin_channel/pixel", "screen_shot_event")), messenger.channels());
    }

    /**
     * Lays the root view out taller than the visible frame by hidden pixels and fires a global
     * layout; for example, hidden 300 makes the handler compute 300. The return value is that
     * computed height.
     */
    private static int showKeyboard(Activity activity, int hidden) {
        View root = activity.getWindow().getDecorView().getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        root.layout(0, 0, root.getWidth(), visible.bottom + hidden);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        return root.getHeight() - visible.bottom;
    }

    @Test
    public void keyboardHeightFollowsLayoutChanges() {
        List<Object> events = dart.listen("keyboard_visibility_event", null);
        showKeyboard(activity, 300);
        // Only the last event is checked, so events sent before this layout change are allowed.
        assertEquals(300, events.get(events.size() - 1));
        showKeyboard(activity, 0);
        assertEquals(0, events.get(events.size() - 1));
        // After cancel the layout listener is gone, so a 200 pixel change adds no event.
        dart.cancel("keyboard_visibility_event", null);
        int count = events.size();
        showKeyboard(activity, 200);
        assertEquals(count, events.size());
    }

    @Test
    public void channelsFollowTheNewActivityAfterAConfigChange() {
        FlutterEngine engine = activity.getFlutterEngine();
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Detaching for a configuration change and then attaching the recreated activity lets a
        // later subscription watch the new activity's root view.
        engine.detachFromActivityForConfigChanges();
        engine.attachToActivity(recreated);
        List<Object> events = dart.listen("keyboard_visibility_event", null);
        showKeyboard(recreated, 120);
        assertEquals(120, events.get(events.size() - 1));
    }

    /** The system's media store, as far as the screenshot helper reads it. */
    public static class MediaProvider extends ContentProvider {
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Builds one row per stored path, newest first, in the single column the query asks
            // for. The sort order argument is ignored, because insertion order is already date
            // order here.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = paths.size() - 1; i >= 0; i--) {
                cursor.addRow(new Object[]{paths.get(i)});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // notifyChange on the images URI is what triggers the helper's content observer.
            getContext().getContentResolver().notifyChange(uri, null);
            return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void addImage(String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The observer posts to the main looper, so idling it delivers the change before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenshotPathsAreSentUntilCancel() {
        // Registered under the MediaStore authority, so both the helper's queries and its observer
        // reach this provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        List<Object> events = dart.listen("screen_shot_event", null);
        // ScreenShot_1.png lowercases to a match and is sent. IMG_2.jpg then becomes the newest
        // image and is skipped. Screenshot_3.png arrives after cancel and is not seen.
        addImage("/sdcard/Pictures/Screenshots/ScreenShot_1.png");
        addImage("/sdcard/DCIM/Camera/IMG_2.jpg");
        dart.cancel("screen_shot_event", null);
        addImage("/sdcard/Pictures/Screenshots/Screenshot_3.png");
        assertEquals(Collections.singletonList("/sdcard/Pictures/Screenshots/ScreenShot_1.png"), events);
    }

    @Test
    public void networkTypeOnListen() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Each subscription sends one event with the current type: Wi-Fi, then mobile, then none
        // when there is no active network.
        assertEquals(Collections.singletonList("wifi"), dart.listen("network_event", null));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(Collections.singletonList("mobile"), dart.listen("network_event", null));
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(Collections.singletonList("none"), dart.listen("network_event", null));
    }

    @Test
    public void pixelChannelGivesTheDiagonalInInches() {
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // 1080 by 2340 pixels at 400 dpi is 2.7 by 5.85 inches, so the diagonal is about 6.443.
        // The channel answers with a string, which is compared within 1e-4.
        display.setWidth(1080);
        display.setHeight(2340);
        display.setXdpi(400);
        display.setYdpi(400);
        String inches = (String) dart.invokeMethod("plugin_channel/pixel", "diagonal", null).value;
        assertEquals(Math.hypot(2.7, 5.85), Double.parseDouble(inches), 1e-4);
    }
}
