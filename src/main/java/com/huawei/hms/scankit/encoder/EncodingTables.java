/*
 * Holds constant lookup tables for the encoder. Rows are the current mode and columns the target
 * mode, both in the mode numbering above, and the class cannot be instantiated. As an example,
 * LATCH_TABLE[2][4] is 14 bits: code 14 in 4 bits, then 29 and 30 in 5 bits each. These are the
 * same codes as digit to upper, upper to mixed and mixed to punctuation. SHIFT_TABLE has entries
 * only in the upper, lower and digit rows: each of these can shift to punctuation, and lower and
 * digit can also shift to upper.
 */
package com.huawei.hms.scankit.encoder;

/**
 * The Aztec symbology's high-level encoding modes and their latch and shift codes. Modes: 0 upper,
 * 1 lower, 2 digit (4-bit codes), 3 mixed, 4 punctuation (5-bit codes).
 */
final class EncodingTables {

    /**
     * Indexed by the same mode numbers as both tables.
     */
    static final String[] MODE_NAMES = {"UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT"};

    /**
     * LATCH_TABLE[from][to]: the bit count in the high 16 bits and the code in the low 16; a latch
     * through another mode packs both codes, the first in the higher bits.
     */
    static final int[][] LATCH_TABLE = {
            {0, (5 << 16) | 28, (5 << 16) | 30, (5 << 16) | 29, (10 << 16) | (29 << 5) | 30},
            {(9 << 16) | (30 << 4) | 14, 0, (5 << 16) | 30, (5 << 16) | 29, (10 << 16) | (29 << 5) | 30},
            {(4 << 16) | 14, (9 << 16) | (14 << 5) | 28, 0, (9 << 16) | (14 << 5) | 29,
                    (14 << 16) | (14 << 10) | (29 << 5) | 30},
            {(5 << 16) | 29, (5 << 16) | 28, (10 << 16) | (29 << 5) | 30, 0, (5 << 16) | 30},
            {(5 << 16) | 31, (10 << 16) | (31 << 5) | 28, (10 << 16) | (31 << 5) | 30,
                    (10 << 16) | (31 << 5) | 29, 0},
    };

    /**
     * SHIFT_TABLE[from][to]: the code that shifts one character into mode to; -1 where the
     * symbology has no such shift.
     */
    static final int[][] SHIFT_TABLE = {
            {-1, -1, -1, -1, 0},
            {28, -1, -1, -1, 0},
            {15, -1, -1, -1, 0},
            {-1, -1, -1, -1, 0},
            {-1, -1, -1, -1, -1},
    };

    private EncodingTables() {
    }
}
