/*
 * Holds one candidate partial encoding as an immutable value: the chain of bit tokens written so
 * far, the current mode, the number of pending raw bytes that have no token yet, and the total bit
 * cost. Each step (advance, addShift, addCharacter, flush) returns a new state that links a token
 * onto the old chain, so states can share their history. isBetterThan compares candidates by cost.
 * encode flushes the last pending bytes, replays the chain from first to last and writes it to a
 * BitOutput.
 */
package com.huawei.hms.scankit.encoder;

import com.huawei.hms.scankit.util.ArrayUtils;

import java.util.Deque;
import java.util.LinkedList;
import java.util.Locale;

final class EncodingState {

    public static final EncodingState INITIAL = new EncodingState(BitToken.EMPTY, 0, 0, 0);


    private final BitToken token;
    private final int mode;
    /**
     * Number of raw bytes in the open run; their bits are already counted, but they get a token
     * only in flush.
     */
    private final int bytes;
    private final int bits;


    private EncodingState(BitToken newToken, int newMode, int newBytes, int newBits) {
        this.token = newToken;
        this.mode = newMode;
        this.bytes = newBytes;
        this.bits = newBits;
    }


    public int getBytes()
    {
        return this.bytes;
    }

    public int getBits() {
        return bits;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public String toString() {
        // Throws ArrayIndexOutOfBoundsException when mode is not a valid index into MODE_NAMES.
        String[] modeNames = EncodingTables.MODE_NAMES;
        if (!ArrayUtils.isValidIndex(modeNames, this.mode)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return String.format(Locale.ENGLISH, "%s bits=%d bytes=%d",
                modeNames[this.mode],
                bits, bytes);
    }

    public EncodingState advance(int newMode, int packed) {
        int bits = this.bits;
        BitToken token = this.token;
        int mode = this.mode;
        if (newMode != mode) {
            int latch = EncodingTables.LATCH_TABLE[mode][newMode];
            // Each LATCH_TABLE entry packs the code in its low 16 bits and the code width in the
            // high bits.
            int value = latch & 0xFFFF;
            int bitCount = latch >> 16;
            token = token.withValue(value, bitCount);
            bits += bitCount;
        }
        // Mode 2 codes are 4 bits wide and all other modes use 5. bytes drops to 0 without a
        // token, so any open byte run needs flush first.
        int bitCount = (newMode == 2 ? 4 : 5);
        return new EncodingState(token.withValue(packed, bitCount), newMode, 0, bits + bitCount);
    }


    public EncodingState addShift(int mode, int packed) {
        BitToken tokens = this.token;
        int bits = this.bits;

        int oldMode = this.mode;
        int oldModeNumBits = (oldMode == 2 ? 4 : 5);
        if (oldMode >= 0 && oldMode < EncodingTables.SHIFT_TABLE.length && mode >= 0 && mode < EncodingTables.SHIFT_TABLE[oldMode].length) {
            tokens = tokens.withValue(EncodingTables.SHIFT_TABLE[oldMode][mode], oldModeNumBits);
        }
        tokens = tokens.withValue(packed, 5);
        return new EncodingState(tokens, this.mode, 0, bits + oldModeNumBits + 5);
    }


    public EncodingState addCharacter(int charValue) {
        BitToken token = this.token;
        int mode = this.mode;
        int bits = this.bits;
        if (mode == 4 || mode == 2) {
            int latch = EncodingTables.LATCH_TABLE[mode][0];
            int value = latch & 0xFFFF;
            int bitCount = latch >> 16;
            token = token.withValue(value, bitCount);
            bits += bitCount;
            mode = 0;
        }

        int pendingBytes = this.bytes;
        // Cost of one more byte: 18 bits when the run is empty or holds 31, 9 when it holds 62,
        // otherwise 8. For example, three bytes from empty cost 18+8+8=34.
        int byteCost = pendingBytes != 0 ? pendingBytes != 31 ? pendingBytes == 62 ? 9 : 8 : 18 : 18;

        EncodingState newState = new EncodingState(token, mode, pendingBytes + 1, bits + byteCost);
        // At 2078 pending bytes the run is closed; charValue+1 makes it end just after the current
        // byte.
        return newState.bytes == 2078 ? newState.flush(charValue + 1) : newState;
    }


    public EncodingState flush(int charValue) {
        if (this.bytes == 0) {
            return this;
        }
        // The run is the bytes just before index charValue; for example, bytes=3 and charValue=10
        // give start 7 and count 3. bits stays the same because addCharacter already counted these
        // bytes.
        BitToken token = this.token.withBits(charValue - this.bytes, this.bytes);
        return new EncodingState(token, this.mode, 0, this.bits);
    }


    public boolean isBetterThan(EncodingState that) {
        // Adds the latch this state would need to reach that mode, plus 10 bits when that has a
        // byte run and this has none or a longer one. Ties count as better.
        int mySize = this.bits + (EncodingTables.LATCH_TABLE[this.mode][that.mode] >> 16);
        if (that.bytes > 0 && (this.bytes == 0 || this.bytes > that.bytes)) {
            mySize += 10;
        }
        return mySize <= that.bits;
    }


    public BitOutput encode(byte[] text) {
        Deque<BitToken> bitTokens = new LinkedList<>();
        // Walking previous links from the last token and adding each one at the front gives
        // first-to-last order, with the root token included.
        for (BitToken bitToken = flush(text.length).token; bitToken != null; bitToken = bitToken.getPrevious()) {
            bitTokens.addFirst(bitToken);
        }

        BitOutput bitOutput = new BitOutput();
        for (BitToken bitToken : bitTokens) {
            bitToken.writeTo(bitOutput, text);
        }
        return bitOutput;
    }
}
