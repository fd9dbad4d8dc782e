/*
 * Checks an encoder state chain in which advance, addShift and addCharacter each return a new
 * state whose getBits() is the running cost in bits. encode(bytes) must then write exactly that
 * many bits, taking the raw bytes of a byte run from the array it is given. Each expected bit
 * string is the fields of every step, joined in call order, so it fixes both the field widths and
 * the order of emission.
 */
package com.huawei.hms.scankit.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EncodingStateTest {
    /**
     * Renders the output as '1'/'0' characters, index 0 first, so each expected string reads in
     * write order.
     */
    private static String bits(BitOutput output) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < output.getSize(); i++) {
            text.append(output.get(i) ? '1' : '0');
        }
        return text.toString();
    }

    @Test
    public void latchShiftAndByteRunWriteTheBitsThatTheyCount() {
        EncodingState lower = EncodingState.INITIAL.advance(1, 2);
        assertEquals(10, lower.getBits());
        EncodingState shifted = lower.addShift(4, 1).addShift(0, 7);
        assertEquals(30, shifted.getBits());
        assertEquals(1, shifted.getMode());
        EncodingState digit = shifted.advance(2, 5);
        assertEquals("DIGIT bits=39 bytes=0", digit.toString());
        EncodingState run = digit.addCharacter(0).addCharacter(1).addCharacter(2);
        assertEquals("UPPER bits=77 bytes=3", run.toString());

        BitOutput output = run.encode(new byte[]{0x41, 0x42, (byte) 0xFF});
        // The fields are nine 5-bit fields, two 4-bit fields and three bytes: 45 + 8 + 24 = 77,
        // which is the count getBits() reported.
        assertEquals("11100" + "00010" + "00000" + "00001" + "11100" + "00111" + "11110" + "0101"
                + "1110" + "11111" + "00011" + "01000001" + "01000010" + "11111111", bits(output));
    }

    @Test
    public void byteRunsCostWhatTheirShiftHeadersTake() {
        EncodingState forty = EncodingState.INITIAL;
        for (int i = 0; i < 40; i++) {
            forty = forty.addCharacter(i);
        }
        // A run of 40 bytes splits into 31 bytes behind a 10-bit header (258 bits, written here as
        // 18 + 30 * 8) and 9 bytes behind a second header (82 bits), giving 340 bits.
        assertEquals(18 + 30 * 8 + 18 + 8 * 8, forty.getBits());
        String written = bits(forty.encode(new byte[40]));
        assertEquals(forty.getBits(), written.length());
        assertEquals("11111" + "11111", written.substring(0, 10));
        // This is the second run's header, and its count field 01001 is 9.
        assertEquals("11111" + "01001", written.substring(10 + 31 * 8, 20 + 31 * 8));

        EncodingState longest = EncodingState.INITIAL;
        for (int i = 0; i < 2078; i++) {
            longest = longest.addCharacter(i);
        }
        assertEquals(0, longest.getBytes());
        assertEquals(18 + 30 * 8 + 18 + 30 * 8 + 9 + (2078 - 63) * 8, longest.getBits());
        written = bits(longest.encode(new byte[2078]));
        assertEquals(longest.getBits(), written.length());
        // 2078 is 31 + 2047, the most an 11-bit count holds; encode writes one run with a 21-bit
        // header, and 21 + 2078 * 8 = 16645 bits matches the summed costs.
        assertEquals("11111" + "00000" + "11111111111", written.substring(0, 21));
    }

    @Test
    public void isBetterThanCountsTheLatchAndTheOpenRun() {
        EncodingState lower = EncodingState.INITIAL.advance(1, 2);
        assertTrue(EncodingState.INITIAL.isBetterThan(lower));
        assertFalse(lower.isBetterThan(EncodingState.INITIAL));
        assertTrue(EncodingState.INITIAL.isBetterThan(EncodingState.INITIAL));
        EncodingState oneByte = EncodingState.INITIAL.addCharacter(0);
        EncodingState twoBytes = oneByte.addCharacter(1);
        assertTrue(oneByte.isBetterThan(twoBytes));
        assertFalse(twoBytes.isBetterThan(oneByte));
    }
}
