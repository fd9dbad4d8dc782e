/*
 * Packs bits into longs: bit n lives in word n / 64 at bit position n % 64. Storage starts at 256
 * bits and doubles whenever an append finds it full.
 */
package com.huawei.hms.scankit.encoder;

import java.util.Arrays;

/**
 * A bit buffer that grows as bits are appended; bits are read back by index, oldest first.
 */
public final class BitOutput {
    private long[] words = new long[4];
    private int size;

    public void appendBits(int value, int numBits) {
        // The highest of the numBits bits goes first, so appendBits(5, 3) adds 1, 0, 1. A numBits
        // of 0 or less adds nothing.
        for (int i = numBits - 1; i >= 0; i--) {
            if (size == words.length * 64) {
                words = Arrays.copyOf(words, words.length * 2);
            }
            if (((value >>> i) & 1) != 0) {
                words[size >> 6] |= 1L << (size & 63);
            }
            size++;
        }
    }

    public int getSize() {
        return size;
    }

    public boolean get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("bit " + index + " of " + size);
        }
        return (words[index >> 6] & (1L << (index & 63))) != 0;
    }
}
