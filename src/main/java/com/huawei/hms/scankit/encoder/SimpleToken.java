/*
 * Writes one fixed value as a token in the encoder's chain and ignores the input bytes; for
 * example, value 28 with bitCount 5 appends 11100.
 */
package com.huawei.hms.scankit.encoder;

/**
 * Writes the low bitCount bits of value, highest first.
 */
final class SimpleToken extends BitToken {
    private final int value;
    private final int bitCount;

    SimpleToken(BitToken previous, int value, int bitCount) {
        super(previous);
        this.value = value;
        this.bitCount = bitCount;
    }

    @Override
    public void writeTo(BitOutput output, byte[] input) {
        output.appendBits(value, bitCount);
    }
}
