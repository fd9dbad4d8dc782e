/*
 * Builds an immutable chain of bit tokens that links backwards. withValue and withBits each return
 * a new token whose previous link is the receiver, so a chain grows from EMPTY and is read back
 * starting from its last token.
 */
package com.huawei.hms.scankit.encoder;

abstract class BitToken {

    public static final BitToken EMPTY = new SimpleToken(null, 0, 0);


    private final BitToken previous;

    public BitToken(BitToken previous) {
        this.previous = previous;
    }


    public final BitToken getPrevious() {
        return this.previous;
    }

    public abstract void writeTo(BitOutput output, byte[] input);




    public final BitToken withBits(int start, int count) {
        return new ByteRangeToken(this, start, count);
    }


    public final BitToken withValue(int value, int bitCount) {
        return new SimpleToken(this, value, bitCount);
    }
}
