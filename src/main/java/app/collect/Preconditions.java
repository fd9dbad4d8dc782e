package app.collect;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Objects;

/**
 * Static argument checks that return the accepted value, so they can wrap an assignment.
 */
public final class Preconditions {
    private Preconditions() {

    }

    public static void checkArgument(boolean isValid, @NonNull String message) {
        if (!isValid) {
            // The message is passed through unchanged.
            throw new IllegalArgumentException(message);
        }
    }

    @NonNull
    public static <T> T checkNotNull(@Nullable T arg) {
        // Throws NullPointerException, unlike the other checks here, which throw
        // IllegalArgumentException.
        return checkNotNull(arg, "Argument must not be null");
    }

    @NonNull
    public static <T> T checkNotNull(@Nullable T arg, @NonNull String message) {
        return Objects.requireNonNull(arg, message);
    }

    /**
     * Throws a {@link IllegalArgumentException} if the given string is null or empty.
     *
     * @param string A {@link String} to check.
     */
    @NonNull
    public static String checkNotEmpty(@Nullable String string) {
        // TextUtils.isEmpty is true for null and for an empty string, so both throw; a string of
        // spaces passes.
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        return string;
    }

    /**
     * Throws a {@link IllegalArgumentException} if the given collection is empty.
     *
     * @param collection A {@link Collection} to check.
     * @param <T>        An type of collection to check.
     * @param <Y>        The type of elements contained in the collection.
     */
    @NonNull
    public static <T extends Collection<Y>, Y> T checkNotEmptyCollection(@NonNull T collection) {
        // The collection itself must not be null; a null throws NullPointerException from isEmpty
        // rather than IllegalArgumentException.
        if (collection.isEmpty()) {
            throw new IllegalArgumentException("Must not be empty.");
        }
        return collection;
    }
}
