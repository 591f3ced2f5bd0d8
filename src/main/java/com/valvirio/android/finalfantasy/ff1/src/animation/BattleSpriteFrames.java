/*
 * Defines sixty-eight constant int arrays of battle sprite frame data as flat runs of numbers, all
 * built once when the class is initialised. Sixty-six of them share one fifteen-value shape that
 * starts with 43. Among those, only the values at indexes 2, 3 and 9 vary. Table 40 puts three
 * extra values ahead of that shape, and table 68 uses a different fourteen-value shape that starts
 * with 31. The packHalves calls reach a static method through the superclass and run during class
 * initialisation.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation;

/**
 * Declares no methods of its own. Extending BattleSequenceTables lets the field initialisers call
 * packHalves unqualified. The final modifier fixes only each array reference, so a write to an
 * element by any code changes that frame for every reader.
 */
public class BattleSpriteFrames extends BattleSequenceTables
{
    /**
     * Table 01 shows the common layout: index 2 is 0x69 and index 3 is 0x6C, three higher. Index
     * 11 is 0x0014, which is 20 decimal. The plus-three gap between indexes 2 and 3 holds in every
     * fifteen-value table, so change both values together to keep that pattern. Index 9 is 0x02
     * only here; every other fifteen-value table has 0x01 or 0x40000001.
     */
    public static final int[] spriteTable01 =
    {
        43, 0, 0x69, 0x6C, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x02, 0x0000, 0x0014, 1, -1, 0
    };
    /**
     * From here the index 2 value rises by one per table (0x6A, 0x6B and so on), with index 3
     * following at plus three. Tables that reuse an earlier pair do not advance the count.
     */
    public static final int[] spriteTable02 =
    {
        43, 0, 0x6A, 0x6D, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable03 =
    {
        43, 0, 0x6B, 0x6E, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable04 =
    {
        43, 0, 0x6C, 0x6F, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable05 =
    {
        43, 0, 0x6D, 0x70, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable06 =
    {
        43, 0, 0x6E, 0x71, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable07 =
    {
        43, 0, 0x6F, 0x72, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable08 =
    {
        43, 0, 0x70, 0x73, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable09 =
    {
        43, 0, 0x71, 0x74, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable10 =
    {
        43, 0, 0x72, 0x75, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable11 =
    {
        43, 0, 0x73, 0x76, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable12 =
    {
        43, 0, 0x74, 0x77, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    /**
     * Repeats table 05's pair, 0x6D and 0x70, instead of continuing at 0x75. Table 14 then picks
     * up at 0x75, one past table 12's 0x74. This array is still a separate object from table 05,
     * so comparing the two with == gives false even though their contents match.
     */
    public static final int[] spriteTable13 =
    {
        43, 0, 0x6D, 0x70, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable14 =
    {
        43, 0, 0x75, 0x78, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable15 =
    {
        43, 0, 0x76, 0x79, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable16 =
    {
        43, 0, 0x77, 0x7A, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable17 =
    {
        43, 0, 0x78, 0x7B, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable18 =
    {
        43, 0, 0x79, 0x7C, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable19 =
    {
        43, 0, 0x7A, 0x7D, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable20 =
    {
        43, 0, 0x7B, 0x7E, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable21 =
    {
        43, 0, 0x7C, 0x7F, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable22 =
    {
        43, 0, 0x7D, 0x80, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable23 =
    {
        43, 0, 0x7E, 0x81, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    /**
     * Reuses table 07's pair, 0x6F and 0x72, which table 66 also carries. Table 25 resumes the
     * rise at 0x7F, one past table 23's 0x7E.
     */
    public static final int[] spriteTable24 =
    {
        43, 0, 0x6F, 0x72, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable25 =
    {
        43, 0, 0x7F, 0x82, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable26 =
    {
        43, 0, 0x80, 0x83, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable27 =
    {
        43, 0, 0x81, 0x84, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable28 =
    {
        43, 0, 0x82, 0x85, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable29 =
    {
        43, 0, 0x83, 0x86, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable30 =
    {
        43, 0, 0x84, 0x87, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable31 =
    {
        43, 0, 0x85, 0x88, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable32 =
    {
        43, 0, 0x86, 0x89, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable33 =
    {
        43, 0, 0x87, 0x8A, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable34 =
    {
        43, 0, 0x88, 0x8B, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    /**
     * A second reuse of table 05's 0x6D and 0x70. Table 36 continues at 0x89, after table 34's
     * 0x88.
     */
    public static final int[] spriteTable35 =
    {
        43, 0, 0x6D, 0x70, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable36 =
    {
        43, 0, 0x89, 0x8C, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable37 =
    {
        43, 0, 0x8A, 0x8D, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    /**
     * A third reuse of table 05's pair. Table 39 resumes at 0x8B, after table 37's 0x8A.
     */
    public static final int[] spriteTable38 =
    {
        43, 0, 0x6D, 0x70, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable39 =
    {
        43, 0, 0x8B, 0x8E, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    /**
     * This is the only table with three values (8, 0 and 0xA5) ahead of the common run, which
     * gives it eighteen entries. Every usual field sits three positions later, so 43 is at index 3
     * and 0x8C at index 5. Code that reads by fixed offset has to allow for this shift.
     */
    public static final int[] spriteTable40 =
    {
        8, 0, 0xA5,
        43, 0, 0x8C, 0x8F, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    /**
     * Continues from table 40's 0x8C. Each table from here to table 65 adds one with no repeats,
     * ending at 0xA5 and 0xA8.
     */
    public static final int[] spriteTable41 =
    {
        43, 0, 0x8D, 0x90, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable42 =
    {
        43, 0, 0x8E, 0x91, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable43 =
    {
        43, 0, 0x8F, 0x92, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable44 =
    {
        43, 0, 0x90, 0x93, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable45 =
    {
        43, 0, 0x91, 0x94, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable46 =
    {
        43, 0, 0x92, 0x95, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable47 =
    {
        43, 0, 0x93, 0x96, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable48 =
    {
        43, 0, 0x94, 0x97, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable49 =
    {
        43, 0, 0x95, 0x98, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable50 =
    {
        43, 0, 0x96, 0x99, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable51 =
    {
        43, 0, 0x97, 0x9A, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable52 =
    {
        43, 0, 0x98, 0x9B, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable53 =
    {
        43, 0, 0x99, 0x9C, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable54 =
    {
        43, 0, 0x9A, 0x9D, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable55 =
    {
        43, 0, 0x9B, 0x9E, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable56 =
    {
        43, 0, 0x9C, 0x9F, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable57 =
    {
        43, 0, 0x9D, 0xA0, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable58 =
    {
        43, 0, 0x9E, 0xA1, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable59 =
    {
        43, 0, 0x9F, 0xA2, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable60 =
    {
        43, 0, 0xA0, 0xA3, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable61 =
    {
        43, 0, 0xA1, 0xA4, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable62 =
    {
        43, 0, 0xA2, 0xA5, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable63 =
    {
        43, 0, 0xA3, 0xA6, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable64 =
    {
        43, 0, 0xA4, 0xA7, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    public static final int[] spriteTable65 =
    {
        43, 0, 0xA5, 0xA8, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x01, 0x0000, 0x0014, 1, -1, 0
    };
    /**
     * Index 9 is 0x40000001, which is 0x01 with bit 30 also set (0x40000000 | 0x01). The value
     * stays positive as an int because bit 31 is clear. Apart from that index, the contents match
     * table 07.
     */
    public static final int[] spriteTable66 =
    {
        43, 0, 0x6F, 0x72, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x40000001, 0x0000, 0x0014, 1, -1, 0
    };
    /**
     * Has the same index 9 value as table 66, applied to table 11's pair, 0x73 and 0x76. These two
     * are the only tables with bit 30 set.
     */
    public static final int[] spriteTable67 =
    {
        43, 0, 0x73, 0x76, 0, 0,
        3, packHalves(0, 0), packHalves(0, 0), 0x40000001, 0x0000, 0x0014, 1, -1, 0
    };
    /**
     * Uses a different fourteen-value shape. It starts with 31 instead of 43, and its indexes 2
     * and 3 (0x3B and 0x48) differ by thirteen rather than three. Index 4 is 1 rather than 0, and
     * one packHalves call follows the 5 at index 6. Like every other table, it still ends with 1,
     * -1, 0.
     */
    public static final int[] spriteTable68 =
    {
        31, 0, 0x003B, 0x0048, 1, 0,
        5, packHalves(0, 0), 1, 0, 0, 1, -1, 0
    };
}
