/*
 * Writes one run of raw input bytes as a token linked to the previous one through BitToken. The
 * shift headers are emitted inside the byte loop: before byte 0, and again before byte 31 when the
 * run is 32 to 62 bytes long.
 */
package com.huawei.hms.scankit.encoder;

/**
 * A binary shift of count input bytes from start. Up to 62 bytes: a shift with a 5-bit length per
 * 31 bytes; past 62: one shift, a 0 and an 11-bit length less 31. Each byte takes 8 bits.
 */
final class ByteRangeToken extends BitToken {
    private static final int BINARY_SHIFT = 31;
    private final int start;
    private final int count;

    ByteRangeToken(BitToken previous, int start, int count) {
        super(previous);
        this.start = start;
        this.count = count;
    }

    @Override
    public void writeTo(BitOutput output, byte[] input) {
        for (int i = 0; i < count; i++) {
            if (i == 0 && count > 62) {
                output.appendBits(BINARY_SHIFT, 5);
                output.appendBits(0, 5);
                output.appendBits(count - 31, 11);
            } else if (i == 0 || (i == 31 && count <= 62)) {
                output.appendBits(BINARY_SHIFT, 5);
                output.appendBits(i == 0 ? Math.min(count, 31) : count - 31, 5);
            }
            output.appendBits(input[start + i] & 0xFF, 8);
        }
    }
}
