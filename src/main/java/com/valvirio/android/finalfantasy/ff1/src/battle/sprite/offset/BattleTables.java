/*
 * Holds fixed battle data as public static arrays: two 203-entry byte tables filled index by
 * index, a 68-entry byte table whose values run from 1 to 44 with repeats, and seven tables of
 * three-int rows. The row tables feed toVector3Array, or its alias toPositions, which builds one
 * new Vector3 per row with columns 0, 1 and 2 as x, y and z. Static initialisers and static blocks
 * run once, in source order, so every slot table exists before the layout names copy its
 * reference. The arrays stay writable, and the layout names share them, so a change made through
 * any name is seen under every other name.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.sprite.offset;

public final class BattleTables {

    /** Per-slot counts (203 entries). */
    public static final byte[] counts;

    static {
        // A new byte array starts as 203 zeros, and only the assignments below overwrite entries,
        // so any skipped index reads 0. Every assigned value lies from 1 to 15, which fits a
        // signed byte without wrapping.
        counts = new byte[203];
        counts[0] = 11;
        counts[1] = 11;
        counts[2] = 7;
        counts[3] = 7;
        counts[4] = 7;
        counts[5] = 7;
        counts[6] = 7;
        counts[7] = 7;
        counts[8] = 7;
        counts[9] = 5;
        counts[10] = 5;
        counts[11] = 5;
        counts[12] = 2;
        counts[13] = 2;
        counts[14] = 2;
        counts[15] = 10;
        counts[16] = 10;
        counts[17] = 7;
        counts[18] = 7;
        counts[19] = 13;
        counts[20] = 13;
        counts[21] = 9;
        counts[22] = 9;
        counts[23] = 7;
        counts[24] = 7;
        counts[25] = 7;
        counts[26] = 7;
        counts[27] = 4;
        counts[28] = 4;
        counts[29] = 4;
        counts[30] = 8;
        counts[31] = 8;
        counts[32] = 8;
        counts[33] = 14;
        counts[34] = 14;
        counts[35] = 5;
        counts[36] = 5;
        counts[37] = 5;
        counts[38] = 5;
        counts[39] = 6;
        counts[40] = 6;
        counts[41] = 6;
        counts[42] = 6;
        counts[43] = 2;
        counts[44] = 2;
        counts[45] = 2;
        counts[46] = 2;
        counts[47] = 7;
        counts[48] = 7;
        counts[49] = 7;
        counts[50] = 13;
        counts[51] = 13;
        counts[52] = 6;
        counts[53] = 6;
        counts[54] = 8;
        counts[55] = 8;
        counts[56] = 15;
        counts[57] = 15;
        counts[58] = 8;
        counts[59] = 8;
        counts[60] = 6;
        counts[61] = 6;
        counts[62] = 3;
        counts[63] = 3;
        counts[64] = 5;
        counts[65] = 5;
        counts[66] = 13;
        counts[67] = 13;
        counts[68] = 13;
        counts[69] = 13;
        counts[70] = 13;
        counts[71] = 13;
        counts[72] = 13;
        counts[73] = 15;
        counts[74] = 15;
        counts[75] = 2;
        counts[76] = 2;
        counts[77] = 13;
        counts[78] = 13;
        counts[79] = 6;
        counts[80] = 6;
        counts[81] = 15;
        counts[82] = 15;
        counts[83] = 3;
        counts[84] = 3;
        counts[85] = 7;
        counts[86] = 7;
        counts[87] = 7;
        counts[88] = 7;
        counts[89] = 7;
        counts[90] = 7;
        counts[91] = 6;
        counts[92] = 6;
        counts[93] = 7;
        counts[94] = 7;
        counts[95] = 1;
        counts[96] = 1;
        // Indices 97 and 98 are skipped, so they keep 0, a value that no assigned count uses.
        counts[99] = 13;
        counts[100] = 13;
        counts[101] = 7;
        counts[102] = 7;
        counts[103] = 4;
        counts[104] = 4;
        counts[105] = 9;
        counts[106] = 13;
        counts[107] = 13;
        counts[108] = 4;
        counts[109] = 4;
        counts[110] = 4;
        counts[111] = 9;
        counts[112] = 9;
        counts[113] = 3;
        counts[114] = 2;
        counts[115] = 2;
        counts[116] = 12;
        counts[117] = 12;
        counts[118] = 1;
        counts[119] = 3;
        counts[120] = 3;
        counts[121] = 9;
        counts[122] = 9;
        counts[123] = 5;
        counts[124] = 5;
        counts[125] = 7;
        counts[126] = 7;
        counts[127] = 4;
        counts[128] = 3;
        counts[129] = 7;
        counts[130] = 13;
        counts[131] = 13;
        counts[132] = 4;
        counts[133] = 4;
        counts[134] = 13;
        counts[135] = 13;
        counts[136] = 5;
        counts[137] = 9;
        counts[138] = 1;
        counts[139] = 3;
        counts[140] = 4;
        counts[141] = 13;
        counts[142] = 6;
        counts[143] = 13;
        counts[144] = 3;
        counts[145] = 2;
        counts[146] = 7;
        counts[147] = 5;
        counts[148] = 5;
        counts[149] = 12;
        counts[150] = 4;
        counts[151] = 4;
        counts[152] = 7;
        counts[153] = 13;
        counts[154] = 13;
        counts[155] = 4;
        counts[156] = 7;
        counts[157] = 2;
        counts[158] = 8;
        counts[159] = 13;
        counts[160] = 13;
        counts[161] = 7;
        counts[162] = 15;
        counts[163] = 11;
        counts[164] = 11;
        counts[165] = 14;
        counts[166] = 15;
        counts[167] = 9;
        counts[168] = 4;
        counts[169] = 6;
        counts[170] = 9;
        counts[171] = 13;
        counts[172] = 13;
        counts[173] = 5;
        counts[174] = 5;
        counts[175] = 13;
        counts[176] = 6;
        counts[177] = 7;
        counts[178] = 5;
        counts[179] = 7;
        counts[180] = 5;
        counts[181] = 7;
        counts[182] = 15;
        counts[183] = 15;
        // Index 184 is skipped and keeps 0.
        counts[185] = 7;
        counts[186] = 7;
        counts[187] = 3;
        counts[188] = 2;
        counts[189] = 6;
        counts[190] = 8;
        counts[191] = 9;
        counts[192] = 13;
        counts[193] = 1;
        counts[194] = 2;
        counts[195] = 14;
        counts[196] = 14;
        counts[197] = 14;
        counts[198] = 14;
        counts[199] = 14;
        counts[200] = 14;
        counts[201] = 14;
        counts[202] = 14;
    }

    /** Per-slot flags (values 0–3, 203 entries). */
    public static final byte[] flags;

    static {
        // Like counts, this starts at all zeros, so every slot not listed reads 0; for example,
        // slots 0 to 5 and 12 to 16 read 0. The assignments use only 1, 2 and 3.
        flags = new byte[203];
        flags[6] = 1;
        flags[7] = 1;
        flags[8] = 1;
        flags[9] = 1;
        flags[10] = 1;
        flags[11] = 1;
        flags[17] = 1;
        flags[18] = 1;
        flags[19] = 1;
        flags[20] = 1;
        flags[25] = 1;
        flags[26] = 1;
        flags[27] = 1;
        flags[28] = 1;
        flags[29] = 1;
        flags[35] = 1;
        flags[36] = 1;
        flags[37] = 1;
        flags[38] = 1;
        flags[47] = 1;
        flags[48] = 1;
        flags[49] = 1;
        flags[50] = 1;
        flags[51] = 1;
        flags[56] = 1;
        flags[57] = 1;
        flags[58] = 1;
        flags[59] = 1;
        flags[64] = 1;
        flags[65] = 1;
        flags[66] = 1;
        flags[67] = 1;
        flags[68] = 1;
        flags[75] = 1;
        flags[76] = 1;
        flags[77] = 1;
        flags[78] = 1;
        flags[83] = 1;
        flags[84] = 1;
        flags[85] = 1;
        flags[86] = 1;
        flags[91] = 1;
        flags[92] = 1;
        flags[93] = 1;
        flags[94] = 1;
        flags[99] = 1;
        flags[100] = 1;
        flags[101] = 1;
        flags[102] = 1;
        flags[105] = 1;
        flags[106] = 1;
        flags[107] = 1;
        flags[108] = 1;
        flags[109] = 1;
        flags[110] = 1;
        flags[113] = 1;
        flags[116] = 1;
        flags[117] = 1;
        flags[118] = 1;
        // Slots 119 to 127 take 2, and the next run, 128 to 144, takes 3.
        flags[119] = 2;
        flags[120] = 2;
        flags[121] = 2;
        flags[122] = 2;
        flags[123] = 2;
        flags[124] = 2;
        flags[125] = 2;
        flags[126] = 2;
        flags[127] = 2;
        flags[128] = 3;
        flags[129] = 3;
        flags[130] = 3;
        flags[131] = 3;
        flags[132] = 3;
        flags[133] = 3;
        flags[134] = 3;
        flags[135] = 3;
        flags[136] = 3;
        flags[137] = 3;
        flags[138] = 3;
        flags[139] = 3;
        flags[140] = 3;
        flags[141] = 3;
        flags[142] = 3;
        flags[143] = 3;
        flags[144] = 3;
        // Slot 145 is skipped between the run of 3s and this run of 1s, so it reads 0.
        flags[146] = 1;
        flags[147] = 1;
        flags[148] = 1;
        flags[149] = 1;
        flags[150] = 1;
        flags[151] = 1;
        flags[152] = 1;
        flags[153] = 1;
        flags[154] = 1;
        flags[155] = 1;
        flags[156] = 1;
        flags[157] = 1;
        flags[158] = 1;
        flags[159] = 1;
        flags[160] = 1;
        flags[171] = 1;
        flags[172] = 1;
        flags[173] = 1;
        flags[174] = 1;
        flags[175] = 1;
        flags[176] = 1;
        flags[177] = 1;
        flags[178] = 1;
        flags[179] = 1;
        flags[180] = 1;
        flags[181] = 1;
        flags[182] = 1;
        flags[183] = 1;
        // The last eight slots, 195 to 202, take 2; counts holds 14 at the same eight indices.
        flags[195] = 2;
        flags[196] = 2;
        flags[197] = 2;
        flags[198] = 2;
        flags[199] = 2;
        flags[200] = 2;
        flags[201] = 2;
        flags[202] = 2;
    }

    /** Index table (68 entries). */
    public static final byte[] indices =
            new byte[] {
                34, 1, 12, 7, 15, 9, 19, 28, 15, 2, 12, 6, 15, 19, 30, 19, 13, 20, 10, 29, 25, 26,
                17, 19, 22, 18, 24, 21, 8, 31, 3, 4, 23, 5, 15, 14, 11, 16, 32, 27, 33, 35, 36, 32,
                37, 38, 38, 39, 15, 40, 41, 42, 31, 30, 31, 30, 33, 32, 32, 9, 43, 44, 12, 13, 7,
                20, 13, 8
            };

    /**
     * Builds a Vector3 array the same length as slots, with row i becoming element i. Each row
     * must have at least three entries, or an ArrayIndexOutOfBoundsException is thrown; entries
     * past index 2 are ignored. A null table or a null row throws a NullPointerException, and an
     * empty table gives an empty array. For example, toVector3Array(slotsC) returns four vectors,
     * and element 1 is (20, 136, 204).
     */
    public static Vector3[] toVector3Array(int[][] slots) {
        Vector3[] result = new Vector3[slots.length];
        for (int i = 0; i < slots.length; i++) {
            // Each row gets a new Vector3 holding the three values, so changing a returned vector
            // later leaves the table untouched, and changing the table leaves vectors already
            // built unchanged.
            result[i] = new Vector3(slots[i][0], slots[i][1], slots[i][2]);
        }
        return result;
    }

    /** Slot table a (9 entries × 3). */
    public static final int[][] slotsA;

    static {
        // Three columns at first values 20, 84 and 148, each 64 apart, and each column repeats the
        // second values 104, 40, 168. In this table and in slotsB, slotsC and slotsG, the third
        // value follows the second: 40 goes with 165, 104 with 185, and 136 or 168 with 204.
        slotsA =
                new int[][] {
                    {20, 104, 185},
                    {20, 40, 165},
                    {20, 168, 204},
                    {84, 104, 185},
                    {84, 40, 165},
                    {84, 168, 204},
                    {148, 104, 185},
                    {148, 40, 165},
                    {148, 168, 204}
                };
    }

    /** Slot table b (8 entries × 3). */
    public static final int[][] slotsB;

    static {
        // Two rows sit at first value 20 (second values 40 and 136), then two columns at 116 and
        // 180, again 64 apart, each repeating slotsA's order of 104, 40, 168.
        slotsB =
                new int[][] {
                    {20, 40, 165},
                    {20, 136, 204},
                    {116, 104, 185},
                    {116, 40, 165},
                    {116, 168, 204},
                    {180, 104, 185},
                    {180, 40, 165},
                    {180, 168, 204}
                };
    }

    /** Slot table c (4 entries × 3). */
    public static final int[][] slotsC;

    static {
        // A 2×2 grid: first values 20 and 116, second values 40 and 136.
        slotsC =
                new int[][] {
                    {20, 40, 165}, {20, 136, 204}, {116, 40, 165}, {116, 136, 204}
                };
    }

    /** Slot table d (1 entry × 3). */
    public static final int[][] slotsD;

    static {
        // One row, so the converted array holds a single Vector3 (20, 40, 204); here 40 pairs with
        // 204 rather than 165.
        slotsD =
                new int[][] {
                    {20, 40, 204}
                };
    }

    /** Slot table e (1 entry × 3). */
    public static final int[][] slotsE;

    static {
        // One row, which converts to a single Vector3 (68, 88, 204).
        slotsE =
                new int[][] {
                    {68, 88, 204}
                };
    }

    /** Slot table f (1 entry × 3). */
    public static final int[][] slotsF;

    static {
        // One row with zero in its first two columns, converting to a single Vector3 (0, 0, 204).
        slotsF =
                new int[][] {
                    {0, 0, 204}
                };
    }

    /** Slot table g (9 entries × 3). */
    public static final int[][] slotsG;

    static {
        // Holds the same nine rows as slotsA, ordered 40, 104, 168 within each column instead of
        // 104, 40, 168. The same index therefore picks a different row: slotsA[0] is {20, 104,
        // 185}, while slotsG[0] is {20, 40, 165}.
        slotsG =
                new int[][] {
                    {20, 40, 165},
                    {20, 104, 185},
                    {20, 168, 204},
                    {84, 40, 165},
                    {84, 104, 185},
                    {84, 168, 204},
                    {148, 40, 165},
                    {148, 104, 185},
                    {148, 168, 204}
                };
    }

    // Names BattleSceneController uses for the enemy formations (cross-part additions). They
    // follow the slot tables' static blocks, so they hold the same arrays: a 9-slot grid, 8 mixed,
    // 4 large, one boss, one fiend, the other 9-slot grid, and the full-screen one at 0,0.
    public static final int[][] smallLayout = slotsA;
    /**
     * Each name here refers to the very array it is set from, not a copy, so writing
     * mixedLayout[0][0] also changes slotsB[0][0].
     */
    public static final int[][] mixedLayout = slotsB;
    public static final int[][] largeLayout = slotsC;
    public static final int[][] bossLayout = slotsD;
    public static final int[][] fiendLayout = slotsE;
    public static final int[][] chaosLayout = slotsF;
    /**
     * Shares slotsG, so it holds the same positions as smallLayout in a different row order.
     */
    public static final int[][] altSmallLayout = slotsG;

    /**
     * Delegates straight to toVector3Array, with the same preconditions and fresh vectors on each
     * call; for example, toPositions(largeLayout) returns four vectors, the first being (20, 40,
     * 165).
     */
    public static Vector3[] toPositions(int[][] slots) {
        return toVector3Array(slots);
    }
}
