/*
 * Robolectric tests of small helpers: the media URI and type mapping, video info read through a
 * shadowed MediaPlayer, and a fixed preload size. They also cover a class-list key, a map whose
 * hash must match a HashMap's, the argument checks, and the window helpers' decorator override.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.provider.MediaStore;

import androidx.collection.SimpleArrayMap;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowMetricsCalculator;

import app.collect.FixedSizeProvider;
import app.collect.HashCachedArrayMap;
import app.collect.MultiClassKey;
import app.collect.Preconditions;
import app.window.WindowInfoTrackerKt;
import app.window.WindowMetricsCalculatorKt;

import com.miverio.photo_manager.core.utils.MediaUriUtils;
import com.miverio.photo_manager.core.utils.VideoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void mediaUrisAndTypeMapping() {
        // Kotlin objects are reached from Java through INSTANCE.
        MediaUriUtils uris = MediaUriUtils.INSTANCE;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, uris.getInsertUri(1));
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, uris.getInsertUri(2));
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, uris.getInsertUri(3));
        // Any request type other than 1 to 3, here 0, falls back to the external Files collection.
        assertEquals(MediaStore.Files.getContentUri("external"), uris.getInsertUri(0));
        assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 42), uris.getUri(42, 3));
        // The expected order is getType of 0, 1, 2, 3 and 7. Unknown types give 0, and audio and
        // video swap to 3 and 2.
        assertArrayEquals(new int[]{0, 1, 3, 2, 0},
                new int[]{uris.getType(0), uris.getType(1), uris.getType(2), uris.getType(3), uris.getType(7)});
    }

    @Test
    public void videoInfoAsThePlayerReportsIt() {
        // Registers a 3000 ms duration with no preparation delay for this path only, so prepare
        // succeeds at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/clip.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Each new player's shadow gets a 640 by 360 video size before getVideoInfo reads it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
        assertEquals(new VideoUtils.VideoInfo(640, 360, 3000), VideoUtils.INSTANCE.getVideoInfo("/sdcard/clip.mp4"));
        // No media info is registered for this path, so the player fails and every field is null.
        assertEquals(new VideoUtils.VideoInfo(null, null, null), VideoUtils.INSTANCE.getVideoInfo("/sdcard/missing.mp4"));
    }

    @Test
    public void glideHelpers() {
        FixedSizeProvider<String> sizes = new FixedSizeProvider<>(120, 80);
        // The same 120 by 80 size comes back whatever item and dimensions are passed.
        assertArrayEquals(new int[]{120, 80}, sizes.getPreloadSize("a", 0, 0));
        assertArrayEquals(new int[]{120, 80}, sizes.getPreloadSize("b", 5, 9));

        MultiClassKey key = new MultiClassKey(String.class, Integer.class);
        assertEquals(new MultiClassKey(String.class, Integer.class), key);
        assertEquals(new MultiClassKey(String.class, Integer.class).hashCode(), key.hashCode());
        assertNotEquals(new MultiClassKey(String.class, Integer.class, Long.class), key);
        // set changes the key in place; afterwards it equals and hashes like a new three-class
        // key.
        key.set(String.class, Integer.class, Long.class);
        assertEquals(new MultiClassKey(String.class, Integer.class, Long.class), key);
        assertEquals(new MultiClassKey(String.class, Integer.class, Long.class).hashCode(), key.hashCode());

        HashCachedArrayMap<String, Integer> map = new HashCachedArrayMap<>();
        map.put("a", 1);
        assertEquals(new HashMap<>(map).hashCode(), map.hashCode());
        SimpleArrayMap<String, Integer> more = new SimpleArrayMap<>();
        more.put("b", 2);
        more.put("c", 3);
        // These run in order on one map: overwrite a, add b and c, remove index 0, set index 0 to
        // 9, then clear. The hash is compared with a HashMap copy after each step.
        List<Runnable> changes = List.of(() -> map.put("a", 5), () -> map.putAll(more), () -> map.removeAt(0),
                () -> map.setValueAt(0, 9), map::clear);
        for (Runnable change : changes) {
            change.run();
            assertEquals(new HashMap<>(map).hashCode(), map.hashCode());
        }

        assertThrows(NullPointerException.class, () -> Preconditions.checkNotNull(null));
        assertThrows(IllegalArgumentException.class, () -> Preconditions.checkNotEmpty(""));
        assertThrows(IllegalArgumentException.class, () -> Preconditions.checkNotEmpty(null));
        assertThrows(IllegalArgumentException.class, () -> Preconditions.checkNotEmptyCollection(new ArrayList<>()));
        // The message passed to checkArgument becomes the exception's message.
        assertEquals("m", assertThrows(IllegalArgumentException.class,
                () -> Preconditions.checkArgument(false, "m")).getMessage());
        List<String> one = Collections.singletonList("x");
        assertSame(one, Preconditions.checkNotEmptyCollection(one));
        // The checks return their argument itself, and a blank string counts as not empty.
        assertSame(" ", Preconditions.checkNotEmpty(" "));
        assertSame(one, Preconditions.checkNotNull(one));
    }

    @Test
    public void windowHelpersUseTheInstalledDecoratorUntilReset() {
        List<Object> decorated = new ArrayList<>();
        // The tracker is created before any decorator is installed, so the decorator can return
        // it.
        WindowInfoTracker tracker = WindowInfoTrackerKt.getOrCreate(RuntimeEnvironment.getApplication());
        WindowInfoTrackerKt.overrideDecorator(base -> {
            decorated.add(base);
            return tracker;
        });
        assertSame(tracker, WindowInfoTrackerKt.getOrCreate(RuntimeEnvironment.getApplication()));
        // After reset the decorator is no longer applied, so the next call adds nothing to
        // decorated.
        WindowInfoTrackerKt.reset();
        WindowInfoTrackerKt.getOrCreate(RuntimeEnvironment.getApplication());

        WindowMetricsCalculator calculator = WindowMetricsCalculatorKt.getOrCreate();
        WindowMetricsCalculatorKt.overrideDecorator(base -> {
            decorated.add(base);
            return calculator;
        });
        assertSame(calculator, WindowMetricsCalculatorKt.getOrCreate());
        WindowMetricsCalculatorKt.reset();
        WindowMetricsCalculatorKt.getOrCreate();
        // There is one base from each helper's decorated call; the two calls after reset add none.
        assertEquals(2, decorated.size());
    }
}
