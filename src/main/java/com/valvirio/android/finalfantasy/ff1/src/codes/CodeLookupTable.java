/*
 * Maps a numeric code index to a code value, either straight from a fixed table or by matching the
 * current map's labels against a small group of named entries. The static block fills
 * codeIndexTable once when the class loads, and findCodeValue then reads one slot of it. A slot
 * holding 0 to 127 is the answer itself. A slot built by markAsGroupRef picks one of the
 * entryGroups arrays, whose entries are tried in order against the first two labels of
 * mapChunks[mapType], reached through the MapDataTables superclass. When the index is 0, or no
 * entry in the chosen group matches, the result is 0.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import com.valvirio.android.finalfantasy.ff1.src.map.field.MapDataTables;

/**
 * Holds only static data and one static lookup method. Extending MapDataTables is what gives
 * findCodeValue direct access to mapChunks.
 */
public final class CodeLookupTable extends MapDataTables {
    /**
     * Each entry pairs a name, compared with a map label, with the code returned on a match.
     * Within one group, order decides priority, since findCodeValue returns at the first entry
     * that matches. A name may appear in several groups with different codes: "0200" gives 11 in
     * entryGroup00 but 8 in entryGroup04 and 6 in entryGroup06.
     */
    private static final CodeEntry[] entryGroup00 = {new CodeEntry("0200", 11), new CodeEntry("12", 3)};
    private static final CodeEntry[] entryGroup01 = {new CodeEntry("10", 4), new CodeEntry("09", 0), new CodeEntry("0a01", 12), new CodeEntry("17", 10)};
    private static final CodeEntry[] entryGroup02 = {new CodeEntry("06", 2), new CodeEntry("ex03r31", 48)};
    private static final CodeEntry[] entryGroup03 = {new CodeEntry("0a01", 13), new CodeEntry("0a00", 14)};
    private static final CodeEntry[] entryGroup04 = {new CodeEntry("0200", 8), new CodeEntry("0a00", 13)};
    private static final CodeEntry[] entryGroup05 = {new CodeEntry("12", 1), new CodeEntry("05", 0), new CodeEntry("13", 0), new CodeEntry("0f", 3), new CodeEntry("01", 6), new CodeEntry("ex01r02", 0)};
    private static final CodeEntry[] entryGroup06 = {new CodeEntry("0200", 6), new CodeEntry("0201", 1)};
    private static final CodeEntry[] entryGroup07 = {new CodeEntry("05", 9), new CodeEntry("11", 15), new CodeEntry("12", 2), new CodeEntry("13", 1)};
    private static final CodeEntry[] entryGroup08 = {new CodeEntry("18", 2), new CodeEntry("ex03ent", 3)};
    private static final CodeEntry[] entryGroup09 = {new CodeEntry("0a01", 29), new CodeEntry("03", 22), new CodeEntry("18", 17)};
    private static final CodeEntry[] entryGroup10 = {new CodeEntry("0201", 13), new CodeEntry("08", 25), new CodeEntry("17", 28), new CodeEntry("03", 23)};
    private static final CodeEntry[] entryGroup11 = {new CodeEntry("0a01", 28), new CodeEntry("03", 24)};
    private static final CodeEntry[] entryGroup12 = {new CodeEntry("05", 8), new CodeEntry("01", 7)};
    private static final CodeEntry[] entryGroup13 = {new CodeEntry("0201", 18), new CodeEntry("03", 29), new CodeEntry("08", 30), new CodeEntry("0a01", 43), new CodeEntry("0c", 22), new CodeEntry("16", 18), new CodeEntry("ex03s02", 1)};
    private static final CodeEntry[] entryGroup14 = {new CodeEntry("0a01", 40), new CodeEntry("16", 15), new CodeEntry("0201", 15), new CodeEntry("17", 30), new CodeEntry("08", 27), new CodeEntry("03", 26), new CodeEntry("0c", 19), new CodeEntry("ex03s01", 1), new CodeEntry("ex03s10", 1)};
    private static final CodeEntry[] entryGroup15 = {new CodeEntry("0201", 19), new CodeEntry("03", 30), new CodeEntry("08", 31), new CodeEntry("0a01", 44), new CodeEntry("0c", 23), new CodeEntry("16", 19), new CodeEntry("ex03s02", 2)};
    private static final CodeEntry[] entryGroup16 = {new CodeEntry("0a01", 41), new CodeEntry("16", 16), new CodeEntry("0201", 16), new CodeEntry("17", 31), new CodeEntry("08", 28), new CodeEntry("03", 27), new CodeEntry("0c", 20), new CodeEntry("ex03s01", 2), new CodeEntry("ex03s10", 2)};
    private static final CodeEntry[] entryGroup17 = {new CodeEntry("0a01", 42), new CodeEntry("16", 17), new CodeEntry("0201", 17), new CodeEntry("17", 32), new CodeEntry("08", 29), new CodeEntry("03", 28), new CodeEntry("0c", 21), new CodeEntry("ex03s01", 3), new CodeEntry("ex03s02", 0), new CodeEntry("ex03s10", 3)};
    private static final CodeEntry[] entryGroup18 = {new CodeEntry("0201", 20), new CodeEntry("03", 31), new CodeEntry("08", 32), new CodeEntry("0a01", 45), new CodeEntry("0c", 24), new CodeEntry("16", 20), new CodeEntry("ex03s02", 3)};
    private static final CodeEntry[] entryGroup19 = {new CodeEntry("0201", 21), new CodeEntry("03", 32), new CodeEntry("08", 33), new CodeEntry("0a01", 46), new CodeEntry("0c", 25), new CodeEntry("16", 21), new CodeEntry("ex03s02", 4)};
    private static final CodeEntry[] entryGroup20 = {new CodeEntry("0201", 22), new CodeEntry("03", 33), new CodeEntry("08", 34), new CodeEntry("0a01", 47), new CodeEntry("0c", 26), new CodeEntry("16", 22), new CodeEntry("ex03s02", 5)};
    private static final CodeEntry[] entryGroup21 = {new CodeEntry("0a00", 22), new CodeEntry("0a01", 30)};
    private static final CodeEntry[] entryGroup22 = {new CodeEntry("05", 3), new CodeEntry("ex02r23", 12), new CodeEntry("ex02f00", 46)};
    private static final CodeEntry[] entryGroup23 = {new CodeEntry("03", 21), new CodeEntry("04", 15)};
    private static final CodeEntry[] entryGroup24 = {new CodeEntry("06", 0), new CodeEntry("ex03r31", 46)};
    private static final CodeEntry[] entryGroup25 = {new CodeEntry("06", 1), new CodeEntry("ex03r31", 47)};
    private static final CodeEntry[] entryGroup26 = {new CodeEntry("0a01", 39), new CodeEntry("16", 14), new CodeEntry("0201", 14), new CodeEntry("17", 29), new CodeEntry("08", 26), new CodeEntry("03", 25), new CodeEntry("0c", 18), new CodeEntry("ex03s01", 0), new CodeEntry("ex03s10", 0)};
    private static final CodeEntry[] entryGroup27 = {new CodeEntry("ex01r13", 0), new CodeEntry("ex01r14", 0), new CodeEntry("ex01r15", 0)};
    private static final CodeEntry[] entryGroup28 = {new CodeEntry("ex02r23", 6), new CodeEntry("ex02f00", 45)};
    private static final CodeEntry[] entryGroup29 = {new CodeEntry("ex03r45", 9), new CodeEntry("ex03r31", 49)};
    private static final CodeEntry[] entryGroup30 = {new CodeEntry("ex03r20", 24), new CodeEntry("ex03r45", 10)};
    private static final CodeEntry[] entryGroup31 = {new CodeEntry("ex00f00", 4), new CodeEntry("ex01f00", 0), new CodeEntry("ex01f01", 0), new CodeEntry("ex02f02", 0), new CodeEntry("ex03s03", 42)};
    /**
     * Position in this array is the group number that markAsGroupRef encodes, so entryGroup00 is
     * group 0 and entryGroup31 is group 31. Inserting or reordering here redirects every existing
     * group reference in codeIndexTable without any error. Only the low seven bits carry the
     * number, so no more than 128 groups can be addressed.
     */
    private static final CodeEntry[][] entryGroups = {entryGroup00, entryGroup01, entryGroup02, entryGroup03, entryGroup04, entryGroup05, entryGroup06, entryGroup07, entryGroup08, entryGroup09, entryGroup10, entryGroup11, entryGroup12, entryGroup13, entryGroup14, entryGroup15, entryGroup16, entryGroup17, entryGroup18, entryGroup19, entryGroup20, entryGroup21, entryGroup22, entryGroup23, entryGroup24, entryGroup25, entryGroup26, entryGroup27, entryGroup28, entryGroup29, entryGroup30, entryGroup31};
    /**
     * Indexed by code index and assigned exactly once, in the static block below. That block runs
     * after the group arrays above are set, because static initializers execute in textual order.
     */
    private static final int[] codeIndexTable;

    // Marks a table entry as a reference to the entry group with the given index.
    private static int markAsGroupRef(int index) {
        // OR-ing with 0xffffff80 sets every bit from bit 7 upward and keeps the low seven bits.
        // The result is therefore negative and never collides with a direct value of 0 to 127. For
        // example, markAsGroupRef(3) is 0xffffff83, or -125, and findCodeValue recovers 3 with &
        // 0x7f. The index must stay below 128, since larger values would alias a lower group.
        return index | 0xffffff80;
    }

    /**
     * Returns the code for codeIndex under the map selected by mapType. codeIndex must lie within
     * codeIndexTable and mapType within mapChunks, or the array access throws
     * ArrayIndexOutOfBoundsException. A result of 0 can mean index 0, a direct 0 entry or an
     * unmatched group alike.
     */
    public static int findCodeValue(int codeIndex, int mapType) {
        // Index 0 is answered before the table is read, whatever its slot holds.
        if (codeIndex == 0) {
            return 0;
        }
        // For example, codeIndex 1 reads 16 and codeIndex 10 reads 8, both returned as they are,
        // while codeIndex 18 reads markAsGroupRef(0) and goes on to the group search.
        int index = codeIndexTable[codeIndex];
        // The mask ~0x7f keeps bits 7 and up, so this test passes only for values 0 to 127. Every
        // other value, including the negative group references, falls through to the group search.
        if ((index & ~0x7f) == 0) {
            return index;
        }
        // The first group entry whose code matches one of the map's slots gives the value.
        CodeEntry[] group = entryGroups[index & 0x7f];
        // Entries form the outer loop, so group order outranks label-slot order. For codeIndex 18,
        // if slot 1 is "0200" and slot 0 is "12", the result is 11 from the first entry of
        // entryGroup00, not 3 from its second.
        for (CodeEntry entry : group) {
            // Label slots 0 and 1 of the map chunk are the only ones compared.
            for (int i = 0; i < 2; i++) {
                // The negated test matches only when both the label and the entry name are
                // non-null and compareTo gives 0. A null on either side skips that pair rather
                // than throwing.
                if (!(mapChunks[mapType].labels[i] == null || entry.name == null || mapChunks[mapType].labels[i].compareTo(entry.name) != 0)) {
                    return entry.code;
                }
            }
        }
        // Reached when no entry in the group equals either label, so the caller cannot tell this
        // result from a table slot that holds 0.
        return 0;
    }

    static {
        // Slot n holds the value for codeIndex n. Plain numbers are returned directly, and
        // markAsGroupRef(k) sends the lookup to entryGroups[k]. Counting ten values per row from
        // the first row gives the index: slot 18 is markAsGroupRef(0) and slot 24 is
        // markAsGroupRef(1). Adding or removing a value here shifts every later index by one and
        // changes what each later codeIndex returns.
        int[] usedIndices = {
                255, 16, 255, 17, 255, 255, 32, 18, 0, 255,
                8, 9, 255, 10, 255, 12, 3, 0, markAsGroupRef(0), 13,
                1, 0, 255, 4, markAsGroupRef(1), 20, 7, 15, 255, 255,
                255, 3, 255, 10, 2, 255, 15, 16, 255, 0,
                1, markAsGroupRef(2), 255, 255, 23, 1, 255, 255, 255, 4,
                5, 8, 7, 11, 10, 6, markAsGroupRef(3), 9, 25, 0,
                1, 2, 3, 19, 15, 12, markAsGroupRef(4), 24, 15, 255,
                255, 1, 0, 14, 26, 27, markAsGroupRef(5), 7, 1, 5,
                4, 6, 9, 11, 10, 6, 7, 4, 5, 0,
                markAsGroupRef(6), 7, 5, 3, 4, 2, 1, 0, 7, 5,
                6, 4, 2, 3, 8, 11, 10, 9, 11, 7,
                6, 255, 5, 2, 3, 4, 9, 10, 12, 8,
                9, 6, 7, 14, 24, 23, 12, 13, 8, 9,
                22, 11, 16, 26, 27, 18, 19, 25, 17, 20,
                5, 6, 8, 10, 12, 14, 16, 18, 20, 22,
                7, 9, 11, 13, 15, 17, 19, 21, 21, 4,
                24, 2, 8, 9, 3, 13, 6, 7, 4, 14,
                15, 17, 18, 12, 19, 11, 10, 20, 5, 14,
                5, 10, 14, 4, 12, 11, 8, 9, 6, 7,
                13, markAsGroupRef(7), 14, 12, 8, 17, 16, 4, 7, 9,
                3, 6, 11, 10, 5, 0, 14, 9, markAsGroupRef(8), 13,
                6, 3, 15, 5, 7, 11, 4, 8, 16, 12,
                12, 10, 1, 2, 0, 1, 10, 11, 12, 5,
                markAsGroupRef(9), 7, 8, 6, 13, 9, 14, 15, markAsGroupRef(10), markAsGroupRef(11),
                0, 1, 2, 8, 0, 3, 2, 255, 0, 4,
                255, 255, 255, 255, 13, markAsGroupRef(12), 2, markAsGroupRef(13), 255, markAsGroupRef(14),
                markAsGroupRef(15), markAsGroupRef(16), markAsGroupRef(17), markAsGroupRef(18), markAsGroupRef(19), markAsGroupRef(20), 33, 2, 0, 0,
                0, 3, markAsGroupRef(21), 2, 3, 5, 6, 7, 8, 9,
                10, 11, 4, 255, 255, 255, 255, 255, 29, 23,
                24, 25, 26, 27, 28, 30, 21, 31, 255, 255,
                255, 255, 255, 255, 11, 12, 13, markAsGroupRef(22), 255, 255,
                255, 255, 255, 255, 255, 255, 255, 255, 255, 255,
                4, 5, 0, 2, 3, 1, 255, 255, 255, 255,
                255, 255, 255, 255, 255, 255, 13, 14, 15, 16,
                17, 255, 255, 255, 255, 255, 255, 255, 255, 255,
                255, 255, 255, 255, 255, 255, 255, 255, 255, 255,
                255, 255, 255, 255, 255, 255, 255, 255, 0, 1,
                2, markAsGroupRef(23), 255, 255, 255, 255, 255, 255, 255, 255,
                255, 255, 255, 255, 1, 2, 255, 255, 255, 255,
                255, 255, 255, 255, 255, 255, 255, 255, 255, 255,
                14, 15, 16, 17, 18, 19, 20, 255, 255, 255,
                255, 255, 255, 255, 255, 255, 1, 5, 4, 3,
                2, 255, 255, 255, 255, 255, 255, 255, 255, 255,
                255, 255, 0, 1, 255, 255, 255, 255, 255, 255,
                255, 255, 255, 255, 255, 255, 255, 255, 2, 0,
                1, 255, 255, 255, 255, 255, 255, 255, 255, 255,
                255, 255, 255, 255, 0, 1, 2, 255, 255, 255,
                255, 255, 255, 255, 255, 255, 255, 255, 255, 255,
                16, 18, 255, 255, 17, 19, 255, 255, 20, 21,
                22, 23, 24, 25, 255, 255, 4, 5, 6, 7,
                255, 255, 255, 255, 255, 255, 255, 255, 255, 255,
                255, 255, 8, 9, 6, 7, 5, 255, 255, 255,
                255, 255, 255, 255, 255, 255, 255, 255, 3, 4,
                5, 6, 0, 1, 2, markAsGroupRef(24), markAsGroupRef(25), 1, 2, 255,
                255, 255, 255, 255, 12, 1, 2, 255, 3, 31,
                32, 33, 34, 35, 36, 37, 38, 255, 255, 255,
                0, 1, 2, 3, 4, 5, 255, 255, 255, 255,
                255, 255, 255, 255, 255, 255, 1, 2, 255, 255,
                255, 255, 255, 255, 255, 255, 255, 255, 255, 255,
                255, 255, 16, 17, 18, 19, 20, 21, 22, 23,
                255, 255, 255, 255, 255, 255, 255, 255, 0, 255,
                255, 255, 255, 1, 2, 255, 255, 255, 255, 255,
                255, 255, 255, 255, 0, 255, markAsGroupRef(26), 255, 255, 255,
                255, 255, 255, 255, 255, 255, 255, 255, 255, 255,
                1, 2, 1, 2, 1, 2, 1, 2, 0, 1,
                2, 3, 1, 2, 3, 1, 2, 255, 0, 1,
                2, 0, 0, 0, 0, markAsGroupRef(27), 0, 1, 2, 3,
                4, 5, 6, 7, 8, 0, 1, 4, 5, 7,
                8, 9, 10, 11, 1, 2, 3, 4, 5, 6,
                7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
                17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
                27, 28, 29, 30, 31, 32, 33, 34, 35, 36,
                37, 38, 39, 40, 0, 1, 2, 3, 4, 6,
                7, 0, 1, 2, 3, 4, 5, 6, 7, 8,
                9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
                19, 20, 21, 255, 255, 255, 255, 255, 255, 255,
                255, 255, 255, 255, 255, 255, 255, 255, 255, 255,
                255, 255, 255, 255, 255, 255, 255, 255, 255, 255,
                255, 255, 255, 255, 255, 255, 255, 255, 255, 255,
                255, 255, 255, 255, 255, 255, 255, 255, 255, 255,
                255, 0, 1, 2, 3, 4, 5, 6, 7, 8,
                9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
                19, 20, 21, 0, 1, 2, 3, 4, 5, 6,
                7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
                17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
                27, 28, 29, 30, 31, 0, 1, 2, 3, 4,
                5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
                15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
                25, 26, 27, 28, 29, 30, 31, 255, 0, 1,
                255, 2, 3, 4, 5, 6, 7, 8, 9, 10,
                11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
                21, 22, 23, 24, 25, 26, 255, 27, 28, 0,
                1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
                11, 255, 0, 1, 2, 3, 4, 255, 255, 2,
                3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
                13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
                23, 24, 25, 26, 27, 28, 29, 30, 31, 32,
                33, 255, 0, 1, 0, 1, 2, 3, 4, 5,
                6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
                16, 17, 18, 19, 20, 21, 22, 23, 24, 25,
                26, 27, 28, 29, 30, 31, 32, 33, 34, 35,
                36, 37, 38, 39, 40, 41, 42, 43, 44, 0,
                0, 0, 0, markAsGroupRef(28), 41, 5, 8, markAsGroupRef(29), 0, 1,
                2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
                12, 13, 14, 15, 16, 17, 18, 19, 20, 21,
                22, 23, 3, markAsGroupRef(30), markAsGroupRef(31), 2, 3, 22, 23, 24,
                25, 45, 22, 0, 1, 2, 3, 4, 5, 6,
                7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
                17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
                27, 28, 29, 30, 31, 32, 33, 34, 35, 36,
                37, 38, 39, 40, 41, 42, 43, 44, 255, 30,
                31, 32, 33, 34, 35, 36, 37, 38, 39, 40,
                41, 42, 43, 44, 45, 46, 47, 48, 49, 50,
                51, 52, 12, 13, 14, 15, 16, 33, 1, 2,
                1, 4, 4, 2, 1, 0, 5, 4, 5, 0,
                3, 2, 1, 2, 1, 3, 2, 37, 8, 7,
                3, 1, 2, 0, 2, 50, 1, 2, 3, 4,
                5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
                15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
                25, 26, 27, 28, 0, 30, 29, 5, 6, 29,
                1, 30, 1, 2, 49, 3, 30, 31, 2, 1,
                4, 5, 6, 2, 3, 4, 1, 2, 0, 3,
                4, 5, 6, 7, 0, 8, 0, 1, 2, 1,
                2, 3, 0, 4, 31, 0, 1, 2, 0, 1,
                2, 1, 2, 3, 4, 5, 6, 7, 8, 9,
                10, 11, 12, 1, 2, 3, 7, 8, 9, 10,
                11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
                21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
                31, 32, 33, 34, 1, 31, 32, 1, 9, 1,
                2, 3, 4, 5, 1, 2, 3, 3, 1, 4,
                34, 1, 2, 3, 4, 5, 1, 2, 3, 4,
                5, 6, 7, 8, 9, 1, 2, 3, 4, 5,
                6, 7, 2, 3, 1, 2, 3, 4, 5, 1,
                2, 3, 4, 5, 6, 0, 7, 8, 9, 10,
                11, 12, 13, 0, 1, 2, 3, 4, 5, 6,
                7, 0, 0, 1, 2, 3, 4, 5, 6, 7,
                1, 0, 2, 3, 4, 1, 2, 3, 4, 5,
                0, 6, 7, 8, 9, 10, 11, 12, 13, 14,
                15, 16, 17, 18, 19, 20, 21, 22, 25, 1,
                2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
                12, 13, 14, 15, 16, 17, 18, 19, 20, 21,
                22, 23, 24, 25, 26, 27, 28, 29, 30, 31,
                32, 33, 34, 35, 36, 37, 38, 39, 40, 41,
                42, 43, 1, 2, 3, 4, 5, 4, 5, 5,
                5, 2, 0, 17, 44, 6, 8, 35, 5, 6,
                45, 36, 46};
        // The array reference is stored as is, without a copy. Being private, it is reachable only
        // from this class, and findCodeValue only reads from it.
        codeIndexTable = usedIndices;
    }
}
