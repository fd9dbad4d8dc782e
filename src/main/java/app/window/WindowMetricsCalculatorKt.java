/*
 * Static Java-facing wrappers over WindowMetricsCalculator's companion: getOrCreate returns the
 * calculator, overrideDecorator swaps in a decorated one for tests, and reset undoes that.
 */
package app.window;

import androidx.annotation.RestrictTo;
import androidx.window.core.ExperimentalWindowApi;
import androidx.window.layout.WindowMetricsCalculator;
import androidx.window.layout.WindowMetricsCalculatorDecorator;

import kotlin.jvm.JvmStatic;
import androidx.annotation.NonNull;

public final class WindowMetricsCalculatorKt {
    static {
        // Reading the companion ties initialization of this class to that of
        // WindowMetricsCalculator.
        WindowMetricsCalculator.Companion companion = WindowMetricsCalculator.Companion;
    }

    @NonNull
    @JvmStatic
    public static WindowMetricsCalculator getOrCreate() {
        return WindowMetricsCalculator.Companion.getOrCreate();
    }

    @JvmStatic
    @RestrictTo(RestrictTo.Scope.TESTS)
    @ExperimentalWindowApi
    public static void overrideDecorator(
            @NonNull WindowMetricsCalculatorDecorator overridingDecorator) {
        // The override stays in force for later getOrCreate calls until reset is called.
        WindowMetricsCalculator.Companion.overrideDecorator(overridingDecorator);
    }

    @JvmStatic
    @RestrictTo(RestrictTo.Scope.TESTS)
    @ExperimentalWindowApi
    public static void reset() {
        WindowMetricsCalculator.Companion.reset();
    }
}
