package app.window;

import android.content.Context;

import androidx.annotation.RestrictTo;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowInfoTrackerDecorator;

import kotlin.jvm.JvmName;
import kotlin.jvm.JvmStatic;
import androidx.annotation.NonNull;

/**
 * Static entry points that forward to WindowInfoTracker.Companion, so Java callers can use plain
 * static methods.
 */
public final class WindowInfoTrackerKt {
    static {
        // Reading Companion here makes loading this class also initialise WindowInfoTracker.
        WindowInfoTracker.Companion companion = WindowInfoTracker.Companion;
    }

    @NonNull
    @JvmStatic
    @JvmName(name = "getOrCreate")
    public static WindowInfoTracker getOrCreate(@NonNull Context context) {
        // Goes through the same companion that overrideDecorator and reset change, so an installed
        // decorator applies here too.
        return WindowInfoTracker.Companion.getOrCreate(context);
    }


    /**
     * Overrides the default implementation of the {@link WindowInfoTracker} with a decorated
     * implementation.
     *
     * @param overridingDecorator the {@link WindowInfoTrackerDecorator} that decorates the base
     *                            implementation of the {@link WindowInfoTracker}.
     */
    @JvmStatic
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static void overrideDecorator(@NonNull WindowInfoTrackerDecorator overridingDecorator) {
        WindowInfoTracker.Companion.overrideDecorator(overridingDecorator);
    }

    /**
     * Resets the override installed with {@link #overrideDecorator} allowing the base
     * implementation to resume.
     */
    @JvmStatic
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static void reset() {
        WindowInfoTracker.Companion.reset();
    }
}
