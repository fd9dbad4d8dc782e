/*
 * A smoke run: it asserts nothing and passes unless building the activity throws, leaving its
 * findings on standard out. Unlike setup(), which the other tests use, create, start and resume
 * skip postCreate and visible.
 */
package example;

import com.example.singular_fire_app.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Android's part, played by Robolectric. It creates the Application from the manifest,
 * then MainActivity through create, start and resume, and prints what the app registered with the
 * engine.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("Channels: " + dart.channels());
        System.out.println("Platform views: " + dart.viewTypes());
    }
}
