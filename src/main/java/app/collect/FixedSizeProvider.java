/*
 * Gives Glide's list preloader the same width and height for every item and position.
 */
package app.collect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.ListPreloader;

public class FixedSizeProvider<T> implements ListPreloader.PreloadSizeProvider<T> {
    private final int[] size;

    public FixedSizeProvider(int width, int height) {
        this.size = new int[]{width, height};
    }


    @Nullable
    @Override
    public int[] getPreloadSize(@NonNull T item, int adapterPosition, int itemPosition) {
        // The same array is returned on each call, not a copy.
        return size;
    }
}
