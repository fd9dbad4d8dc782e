/*
 * Turns MediaStore image changes into screenshot callbacks. One instance per process keeps the
 * first application context. startListen registers a content observer on the external images
 * collection and its descendants. Each change notification, handled on the main thread, looks up
 * the most recently added image and passes its path on if the file name matches. setListener can
 * be called at any time, because the listener is read again on every change.
 */
package com.app.extended_plugin.utlis;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

/**
 * Watches the external images of MediaStore while listening; the newest image whose file name
 * says screenshot, in any case, goes to the listener.
 */
public class ScreenShotHelper {
    private static ScreenShotHelper instance;
    private final Context context;
    private final ContentObserver observer;
    private OnScreenShotListener listener;

    public interface OnScreenShotListener {
        void onScreenShot(String path);
    }

    private ScreenShotHelper(Context context) {
        this.context = context;
        this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                String path = newestImagePath();
                // Only the last path segment is tested, so ScreenShot_1.png matches while
                // IMG_2.jpg in a Screenshots folder is skipped. Locale.ROOT keeps the lowercasing
                // independent of the device language.
                if (path != null && listener != null
                        && new File(path).getName().toLowerCase(Locale.ROOT).contains("screenshot")) {
                    listener.onScreenShot(path);
                }
            }
        };
    }

    public static synchronized ScreenShotHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenShotHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListen() {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    private String newestImagePath() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Rows are ordered by DATE_ADDED, newest first, and only the first row's DATA path is
        // read. An empty result or a null cursor gives null, and the cursor is closed either way.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
