/*
 * Checks an array index: true only for a non-null array and an index from 0 to length - 1.
 */
package com.huawei.hms.scankit.util;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static <T> boolean isValidIndex(T[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }
}
