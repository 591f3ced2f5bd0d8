/*
 * Builds, once at class load, a fixed table of 256 BattleEntrySet objects, indexed 0x00 to 0xFF,
 * that other code reads through the public static frames array. A static block writes literal int
 * rows into a temporary buffer, one row per index. It then allocates every set and fills each of
 * its entries with a PositionData made from consecutive triples of the row with the same index.
 * All the work happens during class initialization, so the table is complete before any reader can
 * reach frames.
 */
package com.valvirio.android.finalfantasy.battle;

/**
 * Holds no instance state; everything lives in the static frames array and its initializer.
 */
public final class FrameTable
{
    /**
     * Allocated with 0x100 null slots by this initializer, which runs before the static block
     * because it is declared above it. The block then replaces every slot, so after class loading
     * no index from 0 to 255 is null.
     */
    public static BattleEntrySet[] frames = new BattleEntrySet[0x100];

    /**
     * Runs once when the class is first initialized; an exception thrown here fails class
     * initialization, so every later use of FrameTable fails too.
     */
    static
    {
        // Each row holds four (value, value, short) triples
        final int[][] buffer = new int[0x100][];
        // Rows 0x00 to 0x07 share one pattern: the first and second triples take the next two
        // values from 0 to 15, and the third and fourth take the next two from 20 to 35, each with
        // 1 in the middle field and 0 in the short field. Row 0x00 thus yields entries (0,1,0),
        // (1,1,0), (20,1,0), (21,1,0).
        buffer[0x00] = new int[] { 0, 1, 0, 1, 1, 0, 20, 1, 0, 21, 1, 0 };
        buffer[0x01] = new int[] { 2, 1, 0, 3, 1, 0, 22, 1, 0, 23, 1, 0 };
        buffer[0x02] = new int[] { 4, 1, 0, 5, 1, 0, 24, 1, 0, 25, 1, 0 };
        buffer[0x03] = new int[] { 6, 1, 0, 7, 1, 0, 26, 1, 0, 27, 1, 0 };
        buffer[0x04] = new int[] { 8, 1, 0, 9, 1, 0, 28, 1, 0, 29, 1, 0 };
        buffer[0x05] = new int[] { 10, 1, 0, 11, 1, 0, 30, 1, 0, 31, 1, 0 };
        buffer[0x06] = new int[] { 12, 1, 0, 13, 1, 0, 32, 1, 0, 33, 1, 0 };
        buffer[0x07] = new int[] { 14, 1, 0, 15, 1, 0, 34, 1, 0, 35, 1, 0 };
        // Rows 0x08 to 0x0B fill only the first triple with a counted value, 16 to 19 in turn with
        // 2 in the middle field, and set the other three triples to 0xFFFF, 0xFFFF, 0.
        buffer[0x08] = new int[] { 16, 2, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x09] = new int[] { 17, 2, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x0A] = new int[] { 18, 2, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x0B] = new int[] { 19, 2, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        // Rows 0x0C to 0x0F carry 0xFFFF in the first two fields of all four triples, the same
        // filler that the last three triples of rows 0x08 to 0x0B use.
        buffer[0x0C] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x0D] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x0E] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x0F] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        // Rows 0x10 to 0x13 resume the counting pattern of 0x00 to 0x07, with 36 to 43 in the
        // first two triples and 52 to 59 in the last two.
        buffer[0x10] = new int[] { 36, 1, 0, 37, 1, 0, 52, 1, 0, 53, 1, 0 };
        buffer[0x11] = new int[] { 38, 1, 0, 39, 1, 0, 54, 1, 0, 55, 1, 0 };
        buffer[0x12] = new int[] { 40, 1, 0, 41, 1, 0, 56, 1, 0, 57, 1, 0 };
        buffer[0x13] = new int[] { 42, 1, 0, 43, 1, 0, 58, 1, 0, 59, 1, 0 };
        // Rows 0x14 to 0x1B are all 0xFFFF filler, separating the 0x10 group from its continuation
        // at 0x1C.
        buffer[0x14] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x15] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x16] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x17] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x18] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x19] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x1A] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x1B] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        // Rows 0x1C to 0x1F continue where 0x10 to 0x13 stopped, with 44 to 51 in the first two
        // triples and 60 to 67 in the last two. Together the two groups cover 36 to 67 with no
        // gaps or repeats.
        buffer[0x1C] = new int[] { 44, 1, 0, 45, 1, 0, 60, 1, 0, 61, 1, 0 };
        buffer[0x1D] = new int[] { 46, 1, 0, 47, 1, 0, 62, 1, 0, 63, 1, 0 };
        buffer[0x1E] = new int[] { 48, 1, 0, 49, 1, 0, 64, 1, 0, 65, 1, 0 };
        buffer[0x1F] = new int[] { 50, 1, 0, 51, 1, 0, 66, 1, 0, 67, 1, 0 };
        // Rows 0x20 to 0x23 follow the same layout, with 68 to 75 first and 76 to 83 second,
        // ending the counted values at 83.
        buffer[0x20] = new int[] { 68, 1, 0, 69, 1, 0, 76, 1, 0, 77, 1, 0 };
        buffer[0x21] = new int[] { 70, 1, 0, 71, 1, 0, 78, 1, 0, 79, 1, 0 };
        buffer[0x22] = new int[] { 72, 1, 0, 73, 1, 0, 80, 1, 0, 81, 1, 0 };
        buffer[0x23] = new int[] { 74, 1, 0, 75, 1, 0, 82, 1, 0, 83, 1, 0 };
        // Rows 0x24 to 0x2F are all 0xFFFF filler and are the last literal rows.
        buffer[0x24] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x25] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x26] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x27] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x28] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x29] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x2A] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x2B] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x2C] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x2D] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x2E] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        buffer[0x2F] = new int[] { 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0, 0xFFFF, 0xFFFF, 0 };
        // From 0x30 to 0xFF the rows are only allocated. Java zero-fills new int arrays, so each
        // of these 208 indices yields four entries of (0, 0, 0), which differ from the 0xFFFF
        // filler rows above.
        buffer[0x30] = new int[3 * 4];
        buffer[0x31] = new int[3 * 4];
        buffer[0x32] = new int[3 * 4];
        buffer[0x33] = new int[3 * 4];
        buffer[0x34] = new int[3 * 4];
        buffer[0x35] = new int[3 * 4];
        buffer[0x36] = new int[3 * 4];
        buffer[0x37] = new int[3 * 4];
        buffer[0x38] = new int[3 * 4];
        buffer[0x39] = new int[3 * 4];
        buffer[0x3A] = new int[3 * 4];
        buffer[0x3B] = new int[3 * 4];
        buffer[0x3C] = new int[3 * 4];
        buffer[0x3D] = new int[3 * 4];
        buffer[0x3E] = new int[3 * 4];
        buffer[0x3F] = new int[3 * 4];
        buffer[0x40] = new int[3 * 4];
        buffer[0x41] = new int[3 * 4];
        buffer[0x42] = new int[3 * 4];
        buffer[0x43] = new int[3 * 4];
        buffer[0x44] = new int[3 * 4];
        buffer[0x45] = new int[3 * 4];
        buffer[0x46] = new int[3 * 4];
        buffer[0x47] = new int[3 * 4];
        buffer[0x48] = new int[3 * 4];
        buffer[0x49] = new int[3 * 4];
        buffer[0x4A] = new int[3 * 4];
        buffer[0x4B] = new int[3 * 4];
        buffer[0x4C] = new int[3 * 4];
        buffer[0x4D] = new int[3 * 4];
        buffer[0x4E] = new int[3 * 4];
        buffer[0x4F] = new int[3 * 4];
        buffer[0x50] = new int[3 * 4];
        buffer[0x51] = new int[3 * 4];
        buffer[0x52] = new int[3 * 4];
        buffer[0x53] = new int[3 * 4];
        buffer[0x54] = new int[3 * 4];
        buffer[0x55] = new int[3 * 4];
        buffer[0x56] = new int[3 * 4];
        buffer[0x57] = new int[3 * 4];
        buffer[0x58] = new int[3 * 4];
        buffer[0x59] = new int[3 * 4];
        buffer[0x5A] = new int[3 * 4];
        buffer[0x5B] = new int[3 * 4];
        buffer[0x5C] = new int[3 * 4];
        buffer[0x5D] = new int[3 * 4];
        buffer[0x5E] = new int[3 * 4];
        buffer[0x5F] = new int[3 * 4];
        buffer[0x60] = new int[3 * 4];
        buffer[0x61] = new int[3 * 4];
        buffer[0x62] = new int[3 * 4];
        buffer[0x63] = new int[3 * 4];
        buffer[0x64] = new int[3 * 4];
        buffer[0x65] = new int[3 * 4];
        buffer[0x66] = new int[3 * 4];
        buffer[0x67] = new int[3 * 4];
        buffer[0x68] = new int[3 * 4];
        buffer[0x69] = new int[3 * 4];
        buffer[0x6A] = new int[3 * 4];
        buffer[0x6B] = new int[3 * 4];
        buffer[0x6C] = new int[3 * 4];
        buffer[0x6D] = new int[3 * 4];
        buffer[0x6E] = new int[3 * 4];
        buffer[0x6F] = new int[3 * 4];
        buffer[0x70] = new int[3 * 4];
        buffer[0x71] = new int[3 * 4];
        buffer[0x72] = new int[3 * 4];
        buffer[0x73] = new int[3 * 4];
        buffer[0x74] = new int[3 * 4];
        buffer[0x75] = new int[3 * 4];
        buffer[0x76] = new int[3 * 4];
        buffer[0x77] = new int[3 * 4];
        buffer[0x78] = new int[3 * 4];
        buffer[0x79] = new int[3 * 4];
        buffer[0x7A] = new int[3 * 4];
        buffer[0x7B] = new int[3 * 4];
        buffer[0x7C] = new int[3 * 4];
        buffer[0x7D] = new int[3 * 4];
        buffer[0x7E] = new int[3 * 4];
        buffer[0x7F] = new int[3 * 4];
        buffer[0x80] = new int[3 * 4];
        buffer[0x81] = new int[3 * 4];
        buffer[0x82] = new int[3 * 4];
        buffer[0x83] = new int[3 * 4];
        buffer[0x84] = new int[3 * 4];
        buffer[0x85] = new int[3 * 4];
        buffer[0x86] = new int[3 * 4];
        buffer[0x87] = new int[3 * 4];
        buffer[0x88] = new int[3 * 4];
        buffer[0x89] = new int[3 * 4];
        buffer[0x8A] = new int[3 * 4];
        buffer[0x8B] = new int[3 * 4];
        buffer[0x8C] = new int[3 * 4];
        buffer[0x8D] = new int[3 * 4];
        buffer[0x8E] = new int[3 * 4];
        buffer[0x8F] = new int[3 * 4];
        buffer[0x90] = new int[3 * 4];
        buffer[0x91] = new int[3 * 4];
        buffer[0x92] = new int[3 * 4];
        buffer[0x93] = new int[3 * 4];
        buffer[0x94] = new int[3 * 4];
        buffer[0x95] = new int[3 * 4];
        buffer[0x96] = new int[3 * 4];
        buffer[0x97] = new int[3 * 4];
        buffer[0x98] = new int[3 * 4];
        buffer[0x99] = new int[3 * 4];
        buffer[0x9A] = new int[3 * 4];
        buffer[0x9B] = new int[3 * 4];
        buffer[0x9C] = new int[3 * 4];
        buffer[0x9D] = new int[3 * 4];
        buffer[0x9E] = new int[3 * 4];
        buffer[0x9F] = new int[3 * 4];
        buffer[0xA0] = new int[3 * 4];
        buffer[0xA1] = new int[3 * 4];
        buffer[0xA2] = new int[3 * 4];
        buffer[0xA3] = new int[3 * 4];
        buffer[0xA4] = new int[3 * 4];
        buffer[0xA5] = new int[3 * 4];
        buffer[0xA6] = new int[3 * 4];
        buffer[0xA7] = new int[3 * 4];
        buffer[0xA8] = new int[3 * 4];
        buffer[0xA9] = new int[3 * 4];
        buffer[0xAA] = new int[3 * 4];
        buffer[0xAB] = new int[3 * 4];
        buffer[0xAC] = new int[3 * 4];
        buffer[0xAD] = new int[3 * 4];
        buffer[0xAE] = new int[3 * 4];
        buffer[0xAF] = new int[3 * 4];
        buffer[0xB0] = new int[3 * 4];
        buffer[0xB1] = new int[3 * 4];
        buffer[0xB2] = new int[3 * 4];
        buffer[0xB3] = new int[3 * 4];
        buffer[0xB4] = new int[3 * 4];
        buffer[0xB5] = new int[3 * 4];
        buffer[0xB6] = new int[3 * 4];
        buffer[0xB7] = new int[3 * 4];
        buffer[0xB8] = new int[3 * 4];
        buffer[0xB9] = new int[3 * 4];
        buffer[0xBA] = new int[3 * 4];
        buffer[0xBB] = new int[3 * 4];
        buffer[0xBC] = new int[3 * 4];
        buffer[0xBD] = new int[3 * 4];
        buffer[0xBE] = new int[3 * 4];
        buffer[0xBF] = new int[3 * 4];
        buffer[0xC0] = new int[3 * 4];
        buffer[0xC1] = new int[3 * 4];
        buffer[0xC2] = new int[3 * 4];
        buffer[0xC3] = new int[3 * 4];
        buffer[0xC4] = new int[3 * 4];
        buffer[0xC5] = new int[3 * 4];
        buffer[0xC6] = new int[3 * 4];
        buffer[0xC7] = new int[3 * 4];
        buffer[0xC8] = new int[3 * 4];
        buffer[0xC9] = new int[3 * 4];
        buffer[0xCA] = new int[3 * 4];
        buffer[0xCB] = new int[3 * 4];
        buffer[0xCC] = new int[3 * 4];
        buffer[0xCD] = new int[3 * 4];
        buffer[0xCE] = new int[3 * 4];
        buffer[0xCF] = new int[3 * 4];
        buffer[0xD0] = new int[3 * 4];
        buffer[0xD1] = new int[3 * 4];
        buffer[0xD2] = new int[3 * 4];
        buffer[0xD3] = new int[3 * 4];
        buffer[0xD4] = new int[3 * 4];
        buffer[0xD5] = new int[3 * 4];
        buffer[0xD6] = new int[3 * 4];
        buffer[0xD7] = new int[3 * 4];
        buffer[0xD8] = new int[3 * 4];
        buffer[0xD9] = new int[3 * 4];
        buffer[0xDA] = new int[3 * 4];
        buffer[0xDB] = new int[3 * 4];
        buffer[0xDC] = new int[3 * 4];
        buffer[0xDD] = new int[3 * 4];
        buffer[0xDE] = new int[3 * 4];
        buffer[0xDF] = new int[3 * 4];
        buffer[0xE0] = new int[3 * 4];
        buffer[0xE1] = new int[3 * 4];
        buffer[0xE2] = new int[3 * 4];
        buffer[0xE3] = new int[3 * 4];
        buffer[0xE4] = new int[3 * 4];
        buffer[0xE5] = new int[3 * 4];
        buffer[0xE6] = new int[3 * 4];
        buffer[0xE7] = new int[3 * 4];
        buffer[0xE8] = new int[3 * 4];
        buffer[0xE9] = new int[3 * 4];
        buffer[0xEA] = new int[3 * 4];
        buffer[0xEB] = new int[3 * 4];
        buffer[0xEC] = new int[3 * 4];
        buffer[0xED] = new int[3 * 4];
        buffer[0xEE] = new int[3 * 4];
        buffer[0xEF] = new int[3 * 4];
        buffer[0xF0] = new int[3 * 4];
        buffer[0xF1] = new int[3 * 4];
        buffer[0xF2] = new int[3 * 4];
        buffer[0xF3] = new int[3 * 4];
        buffer[0xF4] = new int[3 * 4];
        buffer[0xF5] = new int[3 * 4];
        buffer[0xF6] = new int[3 * 4];
        buffer[0xF7] = new int[3 * 4];
        buffer[0xF8] = new int[3 * 4];
        buffer[0xF9] = new int[3 * 4];
        buffer[0xFA] = new int[3 * 4];
        buffer[0xFB] = new int[3 * 4];
        buffer[0xFC] = new int[3 * 4];
        buffer[0xFD] = new int[3 * 4];
        buffer[0xFE] = new int[3 * 4];
        buffer[0xFF] = new int[3 * 4];
        
        // Shared by both loops, and reset to 0 at the start of each.
        int i;
        // Every set is created before any is filled, so the second loop can rely on frames[i]
        // being non-null for every i.
        for(i = 0; i < frames.length; i++)
        {
            frames[i] = new BattleEntrySet();
        }

        // Fills in index order, pairing each set with the buffer row of the same index.
        for(i = 0; i < frames.length; i++)
        {
            // The entry count comes from BattleEntrySet, not from this table. With 12 ints per
            // row, the reads stay in range only while that count is at most 4, and a smaller count
            // would leave the trailing triples unread.
            for(int j = 0; j < frames[i].entries.length; j++)
            {
            	// Entry j reads row indices 3j, 3j+1 and 3j+2; for row 0x01 and j = 2 that is
            	// indices 6, 7 and 8, giving PositionData(22, 1, 0). The third value is narrowed
            	// to short, which keeps values up to 32767 intact and wraps larger ones, so 0xFFFF
            	// would become -1. Every third field here is 0, so nothing is lost.
            	frames[i].entries[j] = new PositionData(buffer[i][(j * 3) + 0],
            			                                buffer[i][(j * 3) + 1],
            			                                (short) buffer[i][(j * 3) + 2]);
            }
        }
    }
}
