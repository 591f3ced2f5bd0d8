/*
 * Builds a fixed set of sparse long lookup tables, each in its own static method that allocates a
 * zeroed array of a set length and fills only chosen slots, so every slot not listed reads 0. The
 * interface fields run these methods once, in declaration order, when the interface is first
 * initialized. The allTables array then gathers the finished arrays by reference. Every table has
 * a length of the form 10k + 7 and stores k at index 1; for example, a length of 87 gives k = 8,
 * and slot 1 holds 8. The fields are constant references, but the arrays themselves stay writable,
 * and a write shows through every allTables slot that holds the same array.
 */
package com.valvirio.android.finalfantasy.ff1.src.bittables;

/**
 * The interface declares no abstract methods. Its fields are implicitly public, static and final,
 * and its static builder methods are implicitly public, so any class can read the shared tables or
 * call a builder directly.
 */
public interface BitTables {
    /**
     * Length 17 gives k = 1 at index 1. allTables lists this same array object three times, at
     * positions 0, 11 and 12, so a write to any of those positions changes all three.
     */
    long[] primaryTableA = initPrimaryTableA();
    /**
     * Each call allocates and returns a new array, so calling a builder again yields an
     * independent copy, not the shared field. Here indices 3 to 10, 14 and 16 stay 0.
     */
    static long[] initPrimaryTableA() {
        long[] table = new long[17];
        table[0] = 1;
        table[1] = 1;
        table[2] = 2;
        // The last set slots follow one shape in every table of length n: n-6 holds 1, n-5 holds
        // 3, n-4 holds a value that varies between tables, and n-2 holds 4, while n-3 and n-1 stay
        // 0. Here n is 17, so those slots are 11, 12, 13 and 15.
        table[11] = 1;
        table[12] = 3;
        table[13] = 131;
        table[15] = 4;
        return table;
    }

    /**
     * This table matches primaryTableA except at index 13, which holds 130 instead of 131.
     * primaryTableF repeats these contents in a separate array.
     */
    long[] primaryTableB = initPrimaryTableB();
    static long[] initPrimaryTableB() {
        long[] table = new long[17];
        table[0] = 1;
        table[1] = 1;
        table[2] = 2;
        table[11] = 1;
        table[12] = 3;
        table[13] = 130;
        table[15] = 4;
        return table;
    }

    /**
     * This table differs from primaryTableA at index 8, which is set to 1, and at index 13, which
     * holds 128. primaryTableG is a separate array with the same contents.
     */
    long[] primaryTableC = initPrimaryTableC();
    static long[] initPrimaryTableC() {
        long[] table = new long[17];
        table[0] = 1;
        table[1] = 1;
        table[2] = 2;
        table[8] = 1;
        table[11] = 1;
        table[12] = 3;
        table[13] = 128;
        table[15] = 4;
        return table;
    }

    /**
     * This table uses the same slots as primaryTableC, but index 13 holds 129. primaryTableH
     * repeats these contents in its own array.
     */
    long[] primaryTableD = initPrimaryTableD();
    static long[] initPrimaryTableD() {
        long[] table = new long[17];
        table[0] = 1;
        table[1] = 1;
        table[2] = 2;
        table[8] = 1;
        table[11] = 1;
        table[12] = 3;
        table[13] = 129;
        table[15] = 4;
        return table;
    }

    /**
     * Length 87 gives k = 8 at index 1, and the closing block falls at 81 to 85. For j from 1 to
     * 8, slot 10j + 1 holds 1, and slot 10j + 2 holds 2 until the final block, where slot 82 holds
     * 3.
     */
    long[] longTableA = initLongTableA();
    static long[] initLongTableA() {
        long[] table = new long[87];
        table[0] = 1;
        table[1] = 8;
        table[2] = 2;
        table[5] = 1;
        table[7] = 16;
        table[11] = 1;
        table[12] = 2;
        table[14] = 5;
        table[15] = 1;
        table[17] = 72;
        table[21] = 1;
        table[22] = 2;
        table[24] = 10;
        table[25] = 1;
        table[27] = 128;
        table[31] = 1;
        table[32] = 2;
        table[34] = 15;
        table[35] = 1;
        table[37] = 184;
        table[41] = 1;
        table[42] = 2;
        table[43] = 1;
        table[44] = 49;
        table[45] = 1;
        table[47] = 16;
        table[48] = 1;
        table[51] = 1;
        table[52] = 2;
        table[53] = 1;
        table[54] = 54;
        table[55] = 1;
        table[57] = 72;
        table[58] = 1;
        table[61] = 1;
        table[62] = 2;
        table[63] = 1;
        table[64] = 59;
        table[65] = 1;
        table[67] = 128;
        table[68] = 1;
        table[71] = 1;
        table[72] = 2;
        table[73] = 1;
        table[74] = 64;
        table[75] = 1;
        table[77] = 184;
        table[78] = 1;
        table[81] = 1;
        table[82] = 3;
        table[83] = 127;
        table[85] = 4;
        return table;
    }

    /**
     * This table matches longTableA except at five slots. Indices 44, 54, 64 and 74 each hold 11
     * more (60, 65, 70 and 75 against 49, 54, 59 and 64), and index 83 holds 126 instead of 127.
     * Editing one builder does not update the other.
     */
    long[] longTableB = initLongTableB();
    static long[] initLongTableB() {
        long[] table = new long[87];
        table[0] = 1;
        table[1] = 8;
        table[2] = 2;
        table[5] = 1;
        table[7] = 16;
        table[11] = 1;
        table[12] = 2;
        table[14] = 5;
        table[15] = 1;
        table[17] = 72;
        table[21] = 1;
        table[22] = 2;
        table[24] = 10;
        table[25] = 1;
        table[27] = 128;
        table[31] = 1;
        table[32] = 2;
        table[34] = 15;
        table[35] = 1;
        table[37] = 184;
        table[41] = 1;
        table[42] = 2;
        table[43] = 1;
        table[44] = 60;
        table[45] = 1;
        table[47] = 16;
        table[48] = 1;
        table[51] = 1;
        table[52] = 2;
        table[53] = 1;
        table[54] = 65;
        table[55] = 1;
        table[57] = 72;
        table[58] = 1;
        table[61] = 1;
        table[62] = 2;
        table[63] = 1;
        table[64] = 70;
        table[65] = 1;
        table[67] = 128;
        table[68] = 1;
        table[71] = 1;
        table[72] = 2;
        table[73] = 1;
        table[74] = 75;
        table[75] = 1;
        table[77] = 184;
        table[78] = 1;
        table[81] = 1;
        table[82] = 3;
        table[83] = 126;
        table[85] = 4;
        return table;
    }

    /**
     * Length 127 gives k = 12 at index 1, and the closing block starts at 121. mediumTableC sets
     * the same slots as this table, plus 1 at indices 13, 33, 53 and 73, and it holds 2 instead of
     * 1 at 83, 93, 103 and 113.
     */
    long[] mediumTableA = initMediumTableA();
    static long[] initMediumTableA() {
        long[] table = new long[127];
        table[0] = 1;
        table[1] = 12;
        table[2] = 2;
        table[5] = 1;
        table[7] = 16;
        table[11] = 1;
        table[12] = 2;
        table[15] = 1;
        table[17] = 16;
        table[20] = 1;
        table[21] = 1;
        table[22] = 2;
        table[24] = 5;
        table[25] = 1;
        table[27] = 72;
        table[31] = 1;
        table[32] = 2;
        table[34] = 5;
        table[35] = 1;
        table[37] = 72;
        table[40] = 1;
        table[41] = 1;
        table[42] = 2;
        table[44] = 10;
        table[45] = 1;
        table[47] = 128;
        table[51] = 1;
        table[52] = 2;
        table[54] = 10;
        table[55] = 1;
        table[57] = 128;
        table[60] = 1;
        table[61] = 1;
        table[62] = 2;
        table[64] = 15;
        table[65] = 1;
        table[67] = 184;
        table[71] = 1;
        table[72] = 2;
        table[74] = 15;
        table[75] = 1;
        table[77] = 184;
        table[80] = 1;
        table[81] = 1;
        table[82] = 2;
        table[83] = 1;
        table[84] = 49;
        table[85] = 1;
        table[87] = 16;
        table[88] = 1;
        table[91] = 1;
        table[92] = 2;
        table[93] = 1;
        table[94] = 54;
        table[95] = 1;
        table[97] = 72;
        table[98] = 1;
        table[101] = 1;
        table[102] = 2;
        table[103] = 1;
        table[104] = 59;
        table[105] = 1;
        table[107] = 128;
        table[108] = 1;
        table[111] = 1;
        table[112] = 2;
        table[113] = 1;
        table[114] = 64;
        table[115] = 1;
        table[117] = 184;
        table[118] = 1;
        table[121] = 1;
        table[122] = 3;
        table[123] = 125;
        table[125] = 4;
        return table;
    }

    /**
     * Length 47 gives k = 4 at index 1. This is the first table with negative values; the pair
     * -16, -4 appears at indices 6–7, 26–27 and 36–37, and long slots keep these signs as written.
     */
    long[] shortTableA = initShortTableA();
    static long[] initShortTableA() {
        long[] table = new long[47];
        table[0] = 1;
        table[1] = 4;
        table[2] = 2;
        table[4] = 14;
        table[6] = -16;
        table[7] = -4;
        table[9] = 1;
        table[12] = 2;
        table[13] = 1;
        table[14] = 27;
        table[16] = 2;
        table[17] = 4;
        table[19] = 1;
        table[21] = 1;
        table[22] = 2;
        table[23] = 2;
        table[26] = -16;
        table[27] = -4;
        table[28] = 2;
        table[31] = 1;
        table[32] = 2;
        table[33] = 2;
        table[34] = 70;
        table[36] = -16;
        table[37] = -4;
        table[38] = 2;
        table[41] = 1;
        table[42] = 3;
        table[43] = 122;
        table[45] = 4;
        return table;
    }

    /**
     * At 137 slots this is the longest table, so index 1 holds 13 and the closing block starts at
     * 131. From index 73 to 123 in steps of 10, every slot holds 4, and only this table has that
     * run.
     */
    long[] mediumTableB = initMediumTableB();
    static long[] initMediumTableB() {
        long[] table = new long[137];
        table[0] = 1;
        table[1] = 13;
        table[2] = 2;
        table[4] = 14;
        table[6] = -16;
        table[7] = -4;
        table[9] = 2;
        table[12] = 2;
        table[14] = 14;
        // Positive and negative entries alternate across these blocks. For example, 20 at index 16
        // comes after -16 at index 6, and both are followed by -4.
        table[16] = 20;
        table[17] = -4;
        table[19] = 2;
        table[20] = 1;
        table[22] = 2;
        table[23] = 1;
        table[24] = 27;
        table[26] = 2;
        table[27] = 4;
        table[29] = 1;
        table[31] = 1;
        table[32] = 2;
        table[33] = 2;
        table[36] = -16;
        table[37] = -4;
        table[38] = 2;
        table[39] = 1;
        table[41] = 1;
        table[42] = 2;
        table[43] = 3;
        table[46] = 20;
        table[47] = -4;
        table[48] = 2;
        table[49] = 1;
        table[51] = 1;
        table[52] = 2;
        table[53] = 2;
        table[54] = 75;
        table[56] = -16;
        table[57] = -4;
        table[58] = 2;
        table[59] = 1;
        table[61] = 1;
        table[62] = 2;
        table[63] = 3;
        table[64] = 75;
        table[66] = 20;
        table[67] = -4;
        table[68] = 2;
        table[69] = 1;
        table[71] = 1;
        table[72] = 2;
        table[73] = 4;
        table[74] = 52;
        table[76] = 12;
        table[77] = 8;
        table[81] = 1;
        table[82] = 2;
        table[83] = 4;
        table[84] = 52;
        table[86] = -4;
        table[87] = 8;
        table[91] = 1;
        table[92] = 2;
        table[93] = 4;
        table[94] = 57;
        table[96] = 4;
        table[101] = 1;
        table[102] = 2;
        table[103] = 4;
        table[104] = 57;
        table[106] = -12;
        table[111] = 1;
        table[112] = 2;
        table[113] = 4;
        table[114] = 62;
        table[116] = 12;
        table[117] = -8;
        table[121] = 1;
        table[122] = 2;
        table[123] = 4;
        table[124] = 62;
        table[126] = -4;
        table[127] = -8;
        table[131] = 1;
        table[132] = 3;
        table[133] = 121;
        table[135] = 4;
        return table;
    }

    /**
     * This table sets far fewer slots than shortTableA, leaving indices 3 to 10 and 13 to 19 at 0.
     * shortTableD is a separate array with exactly these contents.
     */
    long[] shortTableB = initShortTableB();
    static long[] initShortTableB() {
        long[] table = new long[47];
        table[0] = 1;
        table[1] = 4;
        table[2] = 2;
        table[11] = 1;
        table[12] = 2;
        table[20] = 1;
        table[21] = 1;
        table[22] = 2;
        table[23] = 1;
        table[24] = 39;
        table[26] = -4;
        table[28] = 1;
        table[31] = 1;
        table[32] = 2;
        table[33] = 1;
        table[34] = 34;
        table[36] = 4;
        table[38] = 1;
        table[41] = 1;
        table[42] = 3;
        table[43] = 124;
        table[45] = 4;
        return table;
    }

    /**
     * This table has the same length as shortTableB, but index 43 holds 123 instead of 124. It
     * also sets index 39 to 1 while leaving indices 33 to 38 at 0.
     */
    long[] shortTableC = initShortTableC();
    static long[] initShortTableC() {
        long[] table = new long[47];
        table[0] = 1;
        table[1] = 4;
        table[2] = 2;
        table[3] = 1;
        table[4] = 29;
        table[6] = -4;
        table[7] = -8;
        table[11] = 1;
        table[12] = 2;
        table[13] = 1;
        table[14] = 34;
        table[16] = 4;
        table[17] = -7;
        table[21] = 1;
        table[22] = 2;
        table[23] = 1;
        table[24] = 39;
        table[27] = -3;
        table[31] = 1;
        table[32] = 2;
        table[39] = 1;
        table[41] = 1;
        table[42] = 3;
        table[43] = 123;
        table[45] = 4;
        return table;
    }

    /**
     * This table holds exactly primaryTableA's contents, but in its own array. So allTables[13]
     * and allTables[0] are equal by Arrays.equals but not by ==.
     */
    long[] primaryTableE = initPrimaryTableE();
    static long[] initPrimaryTableE() {
        long[] table = new long[17];
        table[0] = 1;
        table[1] = 1;
        table[2] = 2;
        table[11] = 1;
        table[12] = 3;
        table[13] = 131;
        table[15] = 4;
        return table;
    }

    /**
     * This table copies primaryTableB's contents, including 130 at index 13, into a separate array
     * at allTables position 14.
     */
    long[] primaryTableF = initPrimaryTableF();
    static long[] initPrimaryTableF() {
        long[] table = new long[17];
        table[0] = 1;
        table[1] = 1;
        table[2] = 2;
        table[11] = 1;
        table[12] = 3;
        table[13] = 130;
        table[15] = 4;
        return table;
    }

    /**
     * This table copies primaryTableC's contents, including 1 at index 8 and 128 at index 13, and
     * sits at allTables position 15.
     */
    long[] primaryTableG = initPrimaryTableG();
    static long[] initPrimaryTableG() {
        long[] table = new long[17];
        table[0] = 1;
        table[1] = 1;
        table[2] = 2;
        table[8] = 1;
        table[11] = 1;
        table[12] = 3;
        table[13] = 128;
        table[15] = 4;
        return table;
    }

    /**
     * This table copies primaryTableD's contents, including 129 at index 13, and sits at allTables
     * position 16.
     */
    long[] primaryTableH = initPrimaryTableH();
    static long[] initPrimaryTableH() {
        long[] table = new long[17];
        table[0] = 1;
        table[1] = 1;
        table[2] = 2;
        table[8] = 1;
        table[11] = 1;
        table[12] = 3;
        table[13] = 129;
        table[15] = 4;
        return table;
    }

    /**
     * This table is built independently of mediumTableA even where the two agree. A change to
     * either builder leaves the other table, and its allTables position (6 versus 17), unchanged.
     */
    long[] mediumTableC = initMediumTableC();
    static long[] initMediumTableC() {
        long[] table = new long[127];
        table[0] = 1;
        table[1] = 12;
        table[2] = 2;
        table[5] = 1;
        table[7] = 16;
        table[11] = 1;
        table[12] = 2;
        table[13] = 1;
        table[15] = 1;
        table[17] = 16;
        table[20] = 1;
        table[21] = 1;
        table[22] = 2;
        table[24] = 5;
        table[25] = 1;
        table[27] = 72;
        table[31] = 1;
        table[32] = 2;
        table[33] = 1;
        table[34] = 5;
        table[35] = 1;
        table[37] = 72;
        table[40] = 1;
        table[41] = 1;
        table[42] = 2;
        table[44] = 10;
        table[45] = 1;
        table[47] = 128;
        table[51] = 1;
        table[52] = 2;
        table[53] = 1;
        table[54] = 10;
        table[55] = 1;
        table[57] = 128;
        table[60] = 1;
        table[61] = 1;
        table[62] = 2;
        table[64] = 15;
        table[65] = 1;
        table[67] = 184;
        table[71] = 1;
        table[72] = 2;
        table[73] = 1;
        table[74] = 15;
        table[75] = 1;
        table[77] = 184;
        table[80] = 1;
        table[81] = 1;
        table[82] = 2;
        table[83] = 2;
        table[84] = 49;
        table[85] = 1;
        table[87] = 16;
        table[88] = 1;
        table[91] = 1;
        table[92] = 2;
        table[93] = 2;
        table[94] = 54;
        table[95] = 1;
        table[97] = 72;
        table[98] = 1;
        table[101] = 1;
        table[102] = 2;
        table[103] = 2;
        table[104] = 59;
        table[105] = 1;
        table[107] = 128;
        table[108] = 1;
        table[111] = 1;
        table[112] = 2;
        table[113] = 2;
        table[114] = 64;
        table[115] = 1;
        table[117] = 184;
        table[118] = 1;
        table[121] = 1;
        table[122] = 3;
        table[123] = 125;
        table[125] = 4;
        return table;
    }

    /**
     * This table copies shortTableB's contents. allTables holds it at position 18, and holds
     * shortTableB at position 9.
     */
    long[] shortTableD = initShortTableD();
    static long[] initShortTableD() {
        long[] table = new long[47];
        table[0] = 1;
        table[1] = 4;
        table[2] = 2;
        table[11] = 1;
        table[12] = 2;
        table[20] = 1;
        table[21] = 1;
        table[22] = 2;
        table[23] = 1;
        table[24] = 39;
        table[26] = -4;
        table[28] = 1;
        table[31] = 1;
        table[32] = 2;
        table[33] = 1;
        table[34] = 34;
        table[36] = 4;
        table[38] = 1;
        table[41] = 1;
        table[42] = 3;
        table[43] = 124;
        table[45] = 4;
        return table;
    }

    /**
     * primaryTableI, primaryTableJ and primaryTableK each repeat primaryTableA's contents.
     * allTables therefore ends with three arrays that equal the one at positions 0, 11 and 12 but
     * are distinct objects from it and from each other.
     */
    long[] primaryTableI = initPrimaryTableI();
    static long[] initPrimaryTableI() {
        long[] table = new long[17];
        table[0] = 1;
        table[1] = 1;
        table[2] = 2;
        table[11] = 1;
        table[12] = 3;
        table[13] = 131;
        table[15] = 4;
        return table;
    }

    long[] primaryTableJ = initPrimaryTableJ();
    static long[] initPrimaryTableJ() {
        long[] table = new long[17];
        table[0] = 1;
        table[1] = 1;
        table[2] = 2;
        table[11] = 1;
        table[12] = 3;
        table[13] = 131;
        table[15] = 4;
        return table;
    }

    /**
     * This is the last field before allTables. allTables must stay below every field it lists,
     * because Java rejects an initializer that names, by simple name, a field declared later in
     * the same type.
     */
    long[] primaryTableK = initPrimaryTableK();
    static long[] initPrimaryTableK() {
        long[] table = new long[17];
        table[0] = 1;
        table[1] = 1;
        table[2] = 2;
        table[11] = 1;
        table[12] = 3;
        table[13] = 131;
        table[15] = 4;
        return table;
    }

    // All tables in lookup order; some entries repeat
    long[][] allTables = {
            primaryTableA,
            primaryTableB,
            primaryTableC,
            primaryTableD,
            longTableA,
            longTableB,
            mediumTableA,
            shortTableA,
            mediumTableB,
            shortTableB,
            shortTableC,
            primaryTableA,
            primaryTableA,
            primaryTableE,
            primaryTableF,
            primaryTableG,
            primaryTableH,
            mediumTableC,
            shortTableD,
            primaryTableI,
            primaryTableJ,
            primaryTableK
    };
}
