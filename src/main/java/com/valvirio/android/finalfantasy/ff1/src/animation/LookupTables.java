/*
 * Holds twelve fixed animation scripts as flat int arrays, each a run of records that start with a
 * small leading code followed by that record's fields. Entries mix plain literals with the BLACK
 * constant and calls to packHalves, packShorts, packPair, packByteIndex, toFixedAngle and
 * makeTag1, makeTag2 and makeTag3. With no imports, these names resolve through ScriptTables2, and
 * the calls run once while this class is statically initialized, so a helper that throws stops the
 * class from loading. The fields are final but the arrays are not, so any code holding one can
 * change its entries for every later reader.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation;

/**
 * Static animation script tables; each one ends with a terminating 0.
 */
public class LookupTables extends ScriptTables2 {
    /**
     * Opens with the run 17, 0, BLACK, 16, 0, 16, 1, -1, which tables 02, 04 and 11 also start
     * with; tables 03, 10 and 12 have it after a short prefix. It closes with 1, -1, 15, 0, 16,
     * 51, 0, 0, 1, -1, which 03, 04 and 11 share. Between them are a 50-led run ending in 185 and
     * two eleven-value 31-led rows that differ in their second field (0 and 46) and fifth field (1
     * and 0). Zeros also occur as field values, so the final 0 can end the table only by its
     * position after a whole record, and adding or dropping one field shifts everything after it.
     */
    public static final int[] lookupTable01 = {
            17, 0, BLACK, 16, 0, 16, 1, -1,
            50, 8, 0, 8, 8, 185,
            31, 0, 2, 44, 1, 0, 6, packHalves(0, 0), 1, 0, 0,
            31, 46, 2, 44, 0, 0, 6, packHalves(0, 0), 1, 0, 0,
            1, -1, 15, 0, 16, 51, 0, 0, 1, -1,
            0
    };
    /**
     * The longest table. Most rows lead with 31 and carry 32, 45 as their third and fourth fields.
     * They come in groups separated by the short runs 7, 16, 1, -1 then 7, 5, then 7, 10, then 7,
     * 5. In the first group the sixth field stays between 0 and 5, while in the later groups it
     * runs from 5 to 8. Twice a counter-like pattern appears, 0, 1 and 2 each followed by 16, once
     * around 18, 58, 32, 32, 32 and once around 30, 0. The closing run 1, -1, 51, 0, 0, 1, -1
     * lacks the 15, 0, 16 found in the closing shared by 01, 03, 04 and 11.
     */
    public static final int[] lookupTable02 = {
            17, 0, BLACK, 16, 0, 16, 1, -1,
            50, 8, 0, 8, 8, 192,
            31, 0, 32, 45, 0, 3, 0, makeTag2(52, 52), 0, 0, 0,
            44, 22, 1, 1, 0, 8,
            31, 20, 32, 45, 1, 0, 0, makeTag2(68, 27), 0, 0,
            65, 7, 1, 18, 0, 16, 16, 16, 0,
            32, 7, 32, 18, 58, 32, 32, 32, 0,
            16, 18, 58, 32, 32, 32,
            1, 16, 18, 58, 32, 32, 32,
            2, 16,
            31, 0, 32, 45, 0, 5, 0, makeTag2(24, 88), 0, 0, 0,
            31, 0, 32, 45, 0, 4, 0, makeTag2(64, 96), 0, 0, 0,
            31, 0, 32, 45, 0, 5, 0, makeTag2(32, 32), 0, 0, 0,
            31, 20, 32, 45, 0, 1, 0, packHalves(68, 64), 0, 0, 0,
            31, 30, 32, 45, 0, 2, 0, packHalves(68, 64), 0, 0, 0,
            31, 5, 32, 45, 0, 4, 0, makeTag2(16, 48), 0, 0, 0,
            31, 11, 32, 45, 0, 4, 0, makeTag2(112, 48), 0, 0, 0,
            31, 12, 32, 45, 0, 5, 0, makeTag2(28, 52), 0, 0, 0,
            31, 15, 32, 45, 0, 5, 0, makeTag2(104, 64), 0, 0, 0,
            31, 21, 32, 45, 0, 4, 0, makeTag2(12, 60), 0, 0, 0,
            31, 25, 32, 45, 0, 5, 0, makeTag2(108, 56), 0, 0, 0,
            31, 25, 32, 45, 0, 4, 0, makeTag2(96, 88), 0, 0, 0,
            31, 32, 32, 45, 0, 4, 0, makeTag2(84, 92), 0, 0, 0,
            31, 32, 32, 45, 0, 5, 0, makeTag2(40, 92), 0, 0, 0,
            31, 38, 32, 45, 0, 4, 0, makeTag2(112, 76), 0, 0, 0,
            31, 41, 32, 45, 0, 5, 0, makeTag2(112, 92), 0, 0, 0,
            31, 43, 32, 45, 0, 4, 0, makeTag2(20, 30), 0, 0, 0,
            31, 45, 32, 45, 0, 5, 0, makeTag2(36, 52), 0, 0, 0,
            31, 45, 32, 45, 0, 4, 0, makeTag2(28, 72), 0, 0, 0,
            31, 52, 32, 45, 0, 5, 0, makeTag2(88, 56), 0, 0, 0,
            31, 54, 32, 45, 0, 4, 0, makeTag2(62, 87), 0, 0, 0,
            31, 54, 32, 45, 0, 4, 0, makeTag2(95, 68), 0, 0, 0,
            31, 57, 32, 45, 0, 5, 0, makeTag2(54, 72), 0, 0, 0,
            31, 59, 32, 45, 0, 4, 0, makeTag2(26, 33), 0, 0, 0,
            31, 63, 32, 45, 0, 4, 0, makeTag2(93, 27), 0, 0, 0,
            31, 63, 32, 45, 0, 5, 0, makeTag2(94, 86), 0, 0, 0,
            31, 65, 32, 45, 0, 4, 0, makeTag2(61, 34), 0, 0, 0,
            31, 68, 32, 45, 0, 5, 0, makeTag2(17, 55), 0, 0, 0,
            7, 16, 1, -1,
            47, 0, 5, 30, 0, 0,
            16, 30, 0,
            1, 16, 30, 0,
            2, 16,
            31, 2, 32, 45, 0, 5, 0, makeTag2(50, 12), 0, 0, 0,
            31, 1, 32, 45, 0, 7, 0, makeTag2(28, 76), 0, 0, 0,
            31, 1, 32, 45, 0, 5, 0, makeTag2(84, 88), 0, 0, 0,
            31, 2, 32, 45, 0, 6, 0, makeTag2(27, 59), 0, 0, 0,
            31, 1, 32, 45, 0, 8, 0, makeTag2(45, 25), 0, 0, 0,
            31, 0, 32, 45, 0, 8, 0, makeTag2(67, 92), 0, 0, 0,
            31, 4, 32, 45, 0, 8, 0, makeTag2(106, 46), 0, 0, 0,
            31, 3, 32, 45, 0, 7, 0, makeTag2(99, 20), 0, 0, 0,
            31, 3, 32, 45, 0, 6, 0, makeTag2(102, 72), 0, 0, 0,
            31, 3, 32, 45, 0, 8, 0, makeTag2(84, 20), 0, 0, 0,
            31, 4, 32, 45, 0, 8, 0, makeTag2(22, 44), 0, 0, 0,
            7, 5,
            31, 5, 32, 45, 0, 8, 0, makeTag2(41, 79), 0, 0, 0,
            31, 4, 32, 45, 0, 5, 0, makeTag2(34, 82), 0, 0, 0,
            31, 4, 32, 45, 0, 7, 0, makeTag2(29, 26), 0, 0, 0,
            31, 12, 32, 45, 0, 8, 0, makeTag2(44, 42), 0, 0, 0,
            31, 13, 32, 45, 0, 8, 0, makeTag2(92, 56), 0, 0, 0,
            31, 13, 32, 45, 0, 7, 0, makeTag2(94, 43), 0, 0, 0,
            31, 14, 32, 45, 0, 7, 0, makeTag2(85, 84), 0, 0, 0,
            31, 13, 32, 45, 0, 6, 0, makeTag2(68, 88), 0, 0, 0,
            31, 12, 32, 45, 0, 8, 0, makeTag2(60, 74), 0, 0, 0,
            31, 14, 32, 45, 0, 8, 0, makeTag2(44, 68), 0, 0, 0,
            7, 10,
            31, 6, 32, 45, 0, 7, 0, makeTag2(36, 50), 0, 0, 0,
            31, 7, 32, 45, 0, 5, 0, makeTag2(63, 44), 0, 0, 0,
            31, 6, 32, 45, 0, 8, 0, makeTag2(66, 38), 0, 0, 0,
            31, 6, 32, 45, 0, 8, 0, makeTag2(32, 44), 0, 0, 0,
            31, 6, 32, 45, 0, 7, 0, makeTag2(61, 26), 0, 0, 0,
            31, 6, 32, 45, 0, 8, 0, makeTag2(83, 52), 0, 0, 0,
            31, 8, 32, 45, 0, 7, 0, makeTag2(95, 65), 0, 0, 0,
            31, 9, 32, 45, 0, 8, 0, makeTag2(72, 76), 0, 0, 0,
            31, 9, 32, 45, 0, 6, 0, makeTag2(18, 72), 0, 0, 0,
            31, 10, 32, 45, 0, 6, 0, makeTag2(85, 44), 0, 0, 0,
            7, 5,
            31, 5, 32, 45, 0, 6, 0, makeTag2(56, 60), 0, 0, 0,
            31, 5, 32, 45, 0, 6, 0, makeTag2(78, 62), 0, 0, 0,
            31, 8, 32, 45, 0, 8, 0, makeTag2(52, 51), 0, 0, 0,
            31, 9, 32, 45, 0, 5, 0, makeTag2(28, 36), 0, 0, 0,
            31, 9, 32, 45, 0, 8, 0, makeTag2(68, 56), 0, 0, 0,
            31, 10, 32, 45, 0, 7, 0, makeTag2(53, 84), 0, 0, 0,
            31, 12, 32, 45, 0, 6, 0, makeTag2(102, 44), 0, 0, 0,
            31, 11, 32, 45, 0, 8, 0, makeTag2(82, 35), 0, 0, 0,
            31, 11, 32, 45, 0, 7, 0, makeTag2(59, 51), 0, 0, 0,
            31, 12, 32, 45, 0, 8, 0, makeTag2(56, 67), 0, 0, 0,
            31, 16, 32, 45, 0, 8, 0, makeTag2(88, 68), 0, 0, 0,
            31, 16, 32, 45, 0, 7, 0, makeTag2(78, 60), 0, 0, 0,
            31, 17, 32, 45, 0, 7, 0, makeTag2(74, 42), 0, 0, 0,
            1, -1, 51, 0, 0, 1, -1,
            0
    };
    /**
     * Puts 1, -1 ahead of the shared 17, 0, BLACK opening. Its first 31 row is thirteen values
     * long and ends in makeTag3(0, 0), 166, 42, 0, so row length is not fixed by the leading code
     * alone. Three 31 rows with 21, 46 take the sixth field 1, 2, 3 with makeTag2 pairs (100, 52),
     * (108, 96) and (124, 24). Three 37 rows then repeat those same pairs with second fields each
     * 15 higher, giving 0 to 15, 15 to 30 and 20 to 35. They add 18 and a final 0, 1 or 2.
     */
    public static final int[] lookupTable03 = {
            1, -1, 17, 0, BLACK, 16, 0, 16, 1, -1,
            50, 0, 0, 8, 0, 202,
            31, 0, 29, 187, 0, 0, 0, makeTag2(186, 51), 0, makeTag3(0, 0), 166, 42, 0,
            1, 0, 3, 12, 0,
            44, 137, 1, 1, 0, 32, 7, 20,
            31, 0, 21, 46, 0, 1, 0, makeTag2(100, 52), 0, makeTag3(4, 0), 15,
            31, 15, 21, 46, 0, 2, 0, makeTag2(108, 96), 0, makeTag3(4, 0), 15,
            31, 20, 21, 46, 0, 3, 0, makeTag2(124, 24), 0, makeTag3(4, 0), 15,
            37, 15, 21, 46, 0, 1, 0, makeTag2(100, 52), 0, makeTag3(4, 0), 18, 0,
            37, 30, 21, 46, 0, 2, 0, makeTag2(108, 96), 0, makeTag3(4, 0), 18, 1,
            37, 35, 21, 46, 0, 3, 0, makeTag2(124, 24), 0, makeTag3(4, 0), 18, 2,
            1, -1, 15, 0, 16, 51, 0, 0, 1, -1,
            0
    };
    /**
     * After the 50 run ending in 188 come six 40-led blocks. Each holds packHalves(0, -32),
     * packHalves(0, 0), packPair(16, 0), a toFixedAngle value and packShorts(2048, 0), then 1,
     * packByteIndex(3, 0), 32. The blocks form three pairs with second fields 0, 8 and 12, and the
     * two blocks of a pair differ only by toFixedAngle(270) versus toFixedAngle(90). Next come
     * fourteen 12-value 33 rows whose second field rises from 30 to 45, skipping 35 and 38. Their
     * second packHalves is mostly (-6, 0) or (6, 0), and one row uses (0, 0).
     */
    public static final int[] lookupTable04 = {
            17, 0, BLACK, 16, 0, 16, 1, -1,
            50, 0, 0, 8, 0, 188, 5, 1, 30, 20,
            40, 0, 8, 47, 0, 0, 6, packHalves(0, -32),
            6, packHalves(0, 0), packPair(16, 0), toFixedAngle(270), packShorts(2048, 0),
            1, packByteIndex(3, 0), 32,
            40, 0, 8, 47, 0, 0, 6, packHalves(0, -32),
            6, packHalves(0, 0), packPair(16, 0), toFixedAngle(90), packShorts(2048, 0),
            1, packByteIndex(3, 0), 32,
            40, 8, 8, 47, 1, 0, 6, packHalves(0, -32),
            6, packHalves(0, 0), packPair(16, 0), toFixedAngle(270), packShorts(2048, 0),
            1, packByteIndex(3, 0), 32,
            40, 8, 8, 47, 1, 0, 6, packHalves(0, -32),
            6, packHalves(0, 0), packPair(16, 0), toFixedAngle(90), packShorts(2048, 0),
            1, packByteIndex(3, 0), 32,
            40, 12, 8, 47, 1, 0, 6, packHalves(0, -32),
            6, packHalves(0, 0), packPair(16, 0), toFixedAngle(270), packShorts(2048, 0),
            1, packByteIndex(3, 0), 32,
            40, 12, 8, 47, 1, 0, 6, packHalves(0, -32),
            6, packHalves(0, 0), packPair(16, 0), toFixedAngle(90), packShorts(2048, 0),
            1, packByteIndex(3, 0), 32,
            33, 30, 8, 47, 2, 0, 6, packHalves(-8, 0), packHalves(-6, 0), 1, packByteIndex(1, 0), 0,
            33, 31, 8, 47, 3, 0, 6, packHalves(0, -8), packHalves(0, 0), 1, packByteIndex(1, 0), 0,
            33, 32, 8, 47, 3, 0, 6, packHalves(-12, -16), packHalves(-6, 0), 1, packByteIndex(1, 0), 0,
            33, 33, 8, 47, 3, 0, 6, packHalves(8, -4), packHalves(6, 0), 1, packByteIndex(1, 0), 0,
            33, 34, 8, 47, 2, 0, 6, packHalves(-4, -16), packHalves(-6, 0), 1, packByteIndex(1, 0), 0,
            33, 36, 8, 47, 2, 0, 6, packHalves(8, -8), packHalves(6, 0), 1, packByteIndex(1, 0), 0,
            33, 37, 8, 47, 3, 0, 6, packHalves(12, 0), packHalves(-6, 0), 1, packByteIndex(1, 0), 0,
            33, 39, 8, 47, 3, 0, 6, packHalves(8, -16), packHalves(-6, 0), 1, packByteIndex(1, 0), 0,
            33, 40, 8, 47, 2, 0, 6, packHalves(-20, -4), packHalves(-6, 0), 1, packByteIndex(1, 0), 0,
            33, 41, 8, 47, 2, 0, 6, packHalves(20, -8), packHalves(6, 0), 1, packByteIndex(1, 0), 0,
            33, 42, 8, 47, 3, 0, 6, packHalves(-16, 0), packHalves(-6, 0), 1, packByteIndex(1, 0), 0,
            33, 43, 8, 47, 2, 0, 6, packHalves(16, -8), packHalves(-6, 0), 1, packByteIndex(1, 0), 0,
            33, 44, 8, 47, 3, 0, 6, packHalves(-2, -4), packHalves(-6, 0), 1, packByteIndex(1, 0), 0,
            33, 45, 8, 47, 3, 0, 6, packHalves(2, 4), packHalves(-6, 0), 1, packByteIndex(1, 0), 0,
            1, -1, 15, 0, 16, 51, 0, 0, 1, -1,
            0
    };
    /**
     * Opens with twenty 13-value 34 rows whose second field counts 0 to 19 in order. The second
     * packShorts argument in these rows takes only the values 128, 256, 384 and 512. These rows
     * match table06 row for row in their y argument and packShorts, but each first makeTag2
     * argument here is 134 larger, for example 192 here against 58 there for row 0. They also use
     * makeTag3(4, 0) where table06 uses makeTag1(4, 0), and the fifth field differs in some rows.
     * A middle block of literal values follows, then eight 33 rows with second fields from 70 to
     * 81 that end in 40.
     */
    public static final int[] lookupTable05 = {
            34, 0, 39, 48, 2, 0, 0,
            makeTag2(192, 20), packShorts(0, 512), packShorts(0, 0), 0, makeTag3(4, 0), 33,
            34, 1, 39, 48, 2, 0, 0,
            makeTag2(160, 74), packShorts(0, 128), packShorts(0, 0), 0, makeTag3(4, 0), 33,
            34, 2, 39, 48, 1, 0, 0,
            makeTag2(208, 56), packShorts(0, 256), packShorts(0, 0), 0, makeTag3(4, 0), 33,
            34, 3, 39, 48, 2, 0, 0,
            makeTag2(168, 38), packShorts(0, 384), packShorts(0, 0), 0, makeTag3(4, 0), 33,
            34, 4, 39, 48, 2, 0, 0,
            makeTag2(176, 44), packShorts(0, 256), packShorts(0, 0), 0, makeTag3(4, 0), 33,
            34, 5, 39, 48, 1, 0, 0,
            makeTag2(192, 26), packShorts(0, 384), packShorts(0, 0), 0, makeTag3(4, 0), 33,
            34, 6, 39, 48, 2, 0, 0,
            makeTag2(184, -8), packShorts(0, 512), packShorts(0, 0), 0, makeTag3(4, 0), 33,
            34, 7, 39, 48, 2, 0, 0,
            makeTag2(160, 20), packShorts(0, 256), packShorts(0, 0), 0, makeTag3(4, 0), 33,
            34, 8, 39, 48, 2, 0, 0,
            makeTag2(208, 50), packShorts(0, 128), packShorts(0, 0), 0, makeTag3(4, 0), 33,
            34, 9, 39, 48, 1, 0, 0,
            makeTag2(192, 24), packShorts(0, 256), packShorts(0, 0), 0, makeTag3(4, 0), 33,
            34, 10, 39, 48, 2, 0, 0,
            makeTag2(160, -8), packShorts(0, 512), packShorts(0, 0), 0, makeTag3(4, 0), 33,
            34, 11, 39, 48, 1, 0, 0,
            makeTag2(168, 6), packShorts(0, 384), packShorts(0, 0), 0, makeTag3(4, 0), 33,
            34, 12, 39, 48, 2, 0, 0,
            makeTag2(208, -28), packShorts(0, 512), packShorts(0, 0), 0, makeTag3(4, 0), 33,
            34, 13, 39, 48, 2, 0, 0,
            makeTag2(176, 38), packShorts(0, 128), packShorts(0, 0), 0, makeTag3(4, 0), 33,
            34, 14, 39, 48, 1, 0, 0,
            makeTag2(192, -16), packShorts(0, 256), packShorts(0, 0), 0, makeTag3(4, 0), 33,
            34, 15, 39, 48, 1, 0, 0,
            makeTag2(176, 6), packShorts(0, 128), packShorts(0, 0), 0, makeTag3(4, 0), 33,
            34, 16, 39, 48, 2, 0, 0,
            makeTag2(168, -4), packShorts(0, 256), packShorts(0, 0), 0, makeTag3(4, 0), 33,
            34, 17, 39, 48, 2, 0, 0,
            makeTag2(176, -14), packShorts(0, 384), packShorts(0, 0), 0, makeTag3(4, 0), 33,
            34, 18, 39, 48, 2, 0, 0,
            makeTag2(200, -20), packShorts(0, 384), packShorts(0, 0), 0, makeTag3(4, 0), 33,
            34, 19, 39, 48, 2, 0, 0,
            makeTag2(184, -40), packShorts(0, 512), packShorts(0, 0), 0, makeTag3(4, 0), 33,
            1, -1, 31, 25, 39, 48, 0, 0,
            1, packHalves(0, 20), 0,
            makeTag3(0, 0), 50, 16, 75, 255, 255, 255, 5, 45, 77, 39, 207, 165, -45, 250, 9, 1, 0,
            46, 120, 1, 7, 3,
            33, 70, 39, 48, 3, 0, 0, makeTag2(208, 62), packHalves(10, 5), 0, makeTag3(4, 0), 40,
            33, 71, 39, 48, 3, 0, 0, makeTag2(216, 84), packHalves(5, 5), 0, makeTag3(4, 0), 40,
            33, 72, 39, 48, 3, 0, 0, makeTag2(154, 92), packHalves(10, 5), 0, makeTag3(4, 0), 40,
            33, 72, 39, 48, 3, 0, 0, makeTag2(166, 76), packHalves(-10, 5), 0, makeTag3(4, 0), 40,
            33, 73, 39, 48, 3, 0, 0, makeTag2(166, 84), packHalves(-10, 5), 0, makeTag3(4, 0), 40,
            33, 79, 39, 48, 3, 0, 0, makeTag2(156, 40), packHalves(5, 5), 0, makeTag3(4, 0), 40,
            33, 80, 39, 48, 3, 0, 0, makeTag2(200, 56), packHalves(-5, 5), 0, makeTag3(4, 0), 40,
            33, 81, 39, 48, 3, 0, 0, makeTag2(182, 53), packHalves(5, 10), 0, makeTag3(4, 0), 40,
            1, -1, 15, 0, 16, 51, 0, 0, 1, -1,
            0
    };
    /**
     * Shares its layout with table05: twenty 34 rows numbered 0 to 19, a literal middle block and
     * then 33 rows ending in 40. In the middle block, packHalves(10, 20) and 268435456 stand where
     * table05 has packHalves(0, 20) and 0, and -160 stands where table05 has 165. Where table05
     * has 46, 120, 1, 7, 3, this table has only 46, 120, 1. It has thirteen 33 rows, second fields
     * 70 to 85, against table05's eight. It closes with 1, -1, 47, 0, 0, 30, 0, 0, 16, 51, 0, 0,
     * 1, -1, the same run that ends table12.
     */
    public static final int[] lookupTable06 = {
            34, 0, 39, 48, 2, 0, 0,
            makeTag2(58, 20), packShorts(0, 512), packShorts(0, 0), 0, makeTag1(4, 0), 33,
            34, 1, 39, 48, 2, 0, 0,
            makeTag2(26, 74), packShorts(0, 128), packShorts(0, 0), 0, makeTag1(4, 0), 33,
            34, 2, 39, 48, 2, 0, 0,
            makeTag2(74, 56), packShorts(0, 256), packShorts(0, 0), 0, makeTag1(4, 0), 33,
            34, 3, 39, 48, 2, 0, 0,
            makeTag2(34, 38), packShorts(0, 384), packShorts(0, 0), 0, makeTag1(4, 0), 33,
            34, 4, 39, 48, 1, 0, 0,
            makeTag2(42, 44), packShorts(0, 256), packShorts(0, 0), 0, makeTag1(4, 0), 33,
            34, 5, 39, 48, 1, 0, 0,
            makeTag2(58, 26), packShorts(0, 384), packShorts(0, 0), 0, makeTag1(4, 0), 33,
            34, 6, 39, 48, 2, 0, 0,
            makeTag2(50, -8), packShorts(0, 512), packShorts(0, 0), 0, makeTag1(4, 0), 33,
            34, 7, 39, 48, 2, 0, 0,
            makeTag2(26, 20), packShorts(0, 256), packShorts(0, 0), 0, makeTag1(4, 0), 33,
            34, 8, 39, 48, 1, 0, 0,
            makeTag2(74, 50), packShorts(0, 128), packShorts(0, 0), 0, makeTag1(4, 0), 33,
            34, 9, 39, 48, 2, 0, 0,
            makeTag2(58, 24), packShorts(0, 256), packShorts(0, 0), 0, makeTag1(4, 0), 33,
            34, 10, 39, 48, 1, 0, 0,
            makeTag2(26, -8), packShorts(0, 512), packShorts(0, 0), 0, makeTag1(4, 0), 33,
            34, 11, 39, 48, 2, 0, 0,
            makeTag2(34, 6), packShorts(0, 384), packShorts(0, 0), 0, makeTag1(4, 0), 33,
            34, 12, 39, 48, 2, 0, 0,
            makeTag2(74, -28), packShorts(0, 512), packShorts(0, 0), 0, makeTag1(4, 0), 33,
            34, 13, 39, 48, 2, 0, 0,
            makeTag2(42, 38), packShorts(0, 128), packShorts(0, 0), 0, makeTag1(4, 0), 33,
            34, 14, 39, 48, 1, 0, 0,
            makeTag2(58, -16), packShorts(0, 256), packShorts(0, 0), 0, makeTag1(4, 0), 33,
            34, 15, 39, 48, 2, 0, 0,
            makeTag2(42, 6), packShorts(0, 128), packShorts(0, 0), 0, makeTag1(4, 0), 33,
            34, 16, 39, 48, 2, 0, 0,
            makeTag2(34, -4), packShorts(0, 256), packShorts(0, 0), 0, makeTag1(4, 0), 33,
            34, 17, 39, 48, 1, 0, 0,
            makeTag2(42, -14), packShorts(0, 384), packShorts(0, 0), 0, makeTag1(4, 0), 33,
            34, 18, 39, 48, 2, 0, 0,
            makeTag2(66, -20), packShorts(0, 384), packShorts(0, 0), 0, makeTag1(4, 0), 33,
            34, 19, 39, 48, 2, 0, 0,
            makeTag2(50, -40), packShorts(0, 512), packShorts(0, 0), 0, makeTag1(4, 0), 33,
            1, -1, 31, 25, 39, 48, 0, 0,
            1, packHalves(10, 20), 268435456,
            makeTag3(0, 0), 50, 16, 75, 255, 255, 255, 5, 45, 77, 39, 207, -160, -45, 250, 9, 1, 0,
            46, 120, 1,
            33, 70, 39, 48, 3, 0, 0, makeTag2(74, 62), packHalves(10, 5), 0, makeTag1(4, 0), 40,
            33, 71, 39, 48, 3, 0, 0, makeTag2(74, 84), packHalves(5, 5), 0, makeTag1(4, 0), 40,
            33, 72, 39, 48, 3, 0, 0, makeTag2(30, 92), packHalves(10, 5), 0, makeTag1(4, 0), 40,
            33, 72, 39, 48, 3, 0, 0, makeTag2(82, 76), packHalves(-10, 5), 0, makeTag1(4, 0), 40,
            33, 73, 39, 48, 3, 0, 0, makeTag2(22, 84), packHalves(-10, 5), 0, makeTag1(4, 0), 40,
            33, 79, 39, 48, 3, 0, 0, makeTag2(102, 80), packHalves(5, 10), 0, makeTag1(4, 0), 40,
            33, 80, 39, 48, 3, 0, 0, makeTag2(66, 40), packHalves(5, 5), 0, makeTag1(4, 0), 40,
            33, 81, 39, 48, 3, 0, 0, makeTag2(82, 53), packHalves(5, 10), 0, makeTag1(4, 0), 40,
            33, 82, 39, 48, 3, 0, 0, makeTag2(58, 28), packHalves(-5, 5), 0, makeTag1(4, 0), 40,
            33, 83, 39, 48, 3, 0, 0, makeTag2(33, 44), packHalves(10, 5), 0, makeTag1(4, 0), 40,
            33, 83, 39, 48, 3, 0, 0, makeTag2(52, 56), packHalves(-5, 5), 0, makeTag1(4, 0), 40,
            33, 84, 39, 48, 3, 0, 0, makeTag2(14, 52), packHalves(-5, 10), 0, makeTag1(4, 0), 40,
            33, 85, 39, 48, 3, 0, 0, makeTag2(14, 68), packHalves(-10, 5), 0, makeTag1(4, 0), 40,
            1, -1, 47, 0, 0, 30, 0, 0, 16, 51, 0, 0, 1, -1,
            0
    };
    /**
     * Starts directly with a 50 run ending in 222 and has no 17, 0, BLACK opening. The run 18, 0,
     * -15, -5, 5 appears between 16 and 32. The tail 6, 0, 3, -1, 21, 22, 1, -1 has the same shape
     * as table10's 6, 0, 3, -1, 23, 24, 1, -1; only the middle pair differs.
     */
    public static final int[] lookupTable07 = {
            50, 0, 0, 8, 0, 222, 18, 0,
            16, 16, 16, 0, 16, 7, 16, 18, 0, -15, -5, 5, 0, 32, 1, -1,
            6, 0, 3, -1, 21, 22, 1, -1,
            0
    };
    /**
     * Seven 37 rows that all carry 49, 49. Across the rows the first packHalves argument steps 16,
     * 10, 5, 1, -3, -8, -14, and the final value rises 4, 11, 15, 18, 23, 30, 37. The fifth field
     * is 0 for the first two and last two rows and 2 for the middle three. The leading 47, 35, 5
     * comes back in the tail as 47, 35, 5, 30, 35.
     */
    public static final int[] lookupTable08 = {
            47, 35, 5,
            37, 0, 49, 49, 0, 0, 6, packHalves(16, 0), 1, makeTag1(1, 0), 19, 4,
            37, 0, 49, 49, 0, 0, 6, packHalves(10, 2), 1, makeTag1(1, 0), 19, 11,
            37, 0, 49, 49, 2, 0, 6, packHalves(5, 3), 1, makeTag1(1, 0), 19, 15,
            37, 0, 49, 49, 2, 0, 6, packHalves(1, 3), 1, makeTag1(1, 0), 19, 18,
            37, 0, 49, 49, 2, 0, 6, packHalves(-3, 3), 1, makeTag1(1, 0), 19, 23,
            37, 0, 49, 49, 0, 0, 6, packHalves(-8, 2), 1, makeTag1(1, 0), 19, 30,
            37, 0, 49, 49, 0, 0, 6, packHalves(-14, 0), 1, makeTag1(1, 0), 19, 37,
            1, -1,
            18, 0, 32, 32, 32,
            5, 16, 47, 35, 5, 30, 35,
            5, 16, 51, 0, 0, 1, -1,
            0
    };
    /**
     * Matches table08 except that it lacks the leading 47, 35, 5. In each of its seven 37 rows,
     * the second packHalves argument is 8 higher than in table08: 0 becomes 8, 2 becomes 10 and 3
     * becomes 11. Its tail is identical, so an edit to the shared rows has to be made in both
     * tables to keep them matching.
     */
    public static final int[] lookupTable09 = {
            37, 0, 49, 49, 0, 0, 6, packHalves(16, 8), 1, makeTag1(1, 0), 19, 4,
            37, 0, 49, 49, 0, 0, 6, packHalves(10, 10), 1, makeTag1(1, 0), 19, 11,
            37, 0, 49, 49, 2, 0, 6, packHalves(5, 11), 1, makeTag1(1, 0), 19, 15,
            37, 0, 49, 49, 2, 0, 6, packHalves(1, 11), 1, makeTag1(1, 0), 19, 18,
            37, 0, 49, 49, 2, 0, 6, packHalves(-3, 11), 1, makeTag1(1, 0), 19, 23,
            37, 0, 49, 49, 0, 0, 6, packHalves(-8, 10), 1, makeTag1(1, 0), 19, 30,
            37, 0, 49, 49, 0, 0, 6, packHalves(-14, 8), 1, makeTag1(1, 0), 19, 37,
            1, -1,
            18, 0, 32, 32, 32,
            5, 16, 47, 35, 5, 30, 35,
            5, 16, 51, 0, 0, 1, -1,
            0
    };
    /**
     * Puts 54, 0, 0 ahead of the shared 17, 0, BLACK opening, as table12 does. It then runs a 50
     * block ending in 238 and the 6, 0, 3, -1 tail with 23, 24.
     */
    public static final int[] lookupTable10 = {
            54, 0, 0, 17, 0, BLACK, 16, 0, 16,
            1, -1,
            50, 0, 0, 8, 0, 238, 6, 0, 3, -1, 23, 24, 1, -1,
            0
    };
    /**
     * A 31 row with packHalves(-32, 0) carries seven extra values before 7, 30. Six 37 rows
     * follow, with second fields 0, 2, 4 up to 10 and final values 0 to 5. A second 31 row at 30
     * reuses packHalves(-32, 0). Eight 37 rows all at 97 end in 0, 128, 64, 192, repeated twice.
     * Sixteen six-value 44 records follow: eight at 97 with third fields 8 to 15 and 0, 1, then
     * eight at 141, which is 44 later, with 8 to 15 and 1, 0. The closing is the shared one.
     */
    public static final int[] lookupTable11 = {
            17, 0, BLACK, 16, 0, 16, 1, -1,
            50, 0, 0, 8, 0, 239,
            31, 0, 51, 50, 1, 0,
            5, packHalves(-32, 0), 1, makeTag1(3, 0), 108, 44, 0, 1, 0, 1, 32,
            7, 30,
            37, 0, 51, 50, 0, 0, 5, packHalves(0, 0), 1, makeTag1(4, 0), 20, 0,
            37, 2, 51, 50, 0, 0, 5, packHalves(0, 0), 1, makeTag1(4, 0), 20, 1,
            37, 4, 51, 50, 0, 0, 5, packHalves(0, 0), 1, makeTag1(4, 0), 20, 2,
            37, 6, 51, 50, 0, 0, 5, packHalves(0, 0), 1, makeTag1(4, 0), 20, 3,
            37, 8, 51, 50, 0, 0, 5, packHalves(0, 0), 1, makeTag1(4, 0), 20, 4,
            37, 10, 51, 50, 0, 0, 5, packHalves(0, 0), 1, makeTag1(4, 0), 20, 5,
            31, 30, 51, 50, 0, 3, 5, packHalves(-32, 0), 1, makeTag1(0, 0), 0,
            37, 97, 51, 50, 2, 0, 5, packHalves(0, 0), 1, packByteIndex(2, 0), 21, 0,
            37, 97, 51, 50, 2, 0, 5, packHalves(0, 0), 1, packByteIndex(2, 0), 21, 128,
            37, 97, 51, 50, 2, 0, 5, packHalves(0, 0), 1, packByteIndex(2, 0), 21, 64,
            37, 97, 51, 50, 2, 0, 5, packHalves(0, 0), 1, packByteIndex(2, 0), 21, 192,
            37, 97, 51, 50, 2, 0, 5, packHalves(0, 0), 1, packByteIndex(2, 0), 21, 0,
            37, 97, 51, 50, 2, 0, 5, packHalves(0, 0), 1, packByteIndex(2, 0), 21, 128,
            37, 97, 51, 50, 2, 0, 5, packHalves(0, 0), 1, packByteIndex(2, 0), 21, 64,
            37, 97, 51, 50, 2, 0, 5, packHalves(0, 0), 1, packByteIndex(2, 0), 21, 192,
            44, 97, 8, 0, 1, 16, 44, 97, 9, 0, 1, 16,
            44, 97, 10, 0, 1, 16, 44, 97, 11, 0, 1, 16,
            44, 97, 12, 0, 1, 16, 44, 97, 13, 0, 1, 16,
            44, 97, 14, 0, 1, 16, 44, 97, 15, 0, 1, 16,
            44, 141, 8, 1, 0, 16, 44, 141, 9, 1, 0, 16,
            44, 141, 10, 1, 0, 16, 44, 141, 11, 1, 0, 16,
            44, 141, 12, 1, 0, 16, 44, 141, 13, 1, 0, 16,
            44, 141, 14, 1, 0, 16, 44, 141, 15, 1, 0, 16,
            1, -1, 15, 0, 16, 51, 0, 0, 1, -1,
            0
    };
    /**
     * Opens with 54, 0, 0 and the shared 17, 0, BLACK run, like table10, followed by a 50 block
     * ending in 240. Eight 31 rows carry 41, 14, with second fields rising 0, 13, 24, 26, 31, 38,
     * 49, 63, and each has its own packHalves offset. The run 18, 0, -32, -32, -32 has the shape
     * of the 18, 0, 32, 32, 32 in tables 08 and 09, with the signs reversed.
     */
    public static final int[] lookupTable12 = {
            54, 0, 0, 17, 0, BLACK, 16, 0, 16,
            1, -1,
            50, 0, 0, 8, 0, 240,
            31, 0, 41, 14, 0, 0, 5, packHalves(-5, -7), 1, 0, 0,
            31, 13, 41, 14, 0, 0, 5, packHalves(4, -4), 1, 0, 0,
            31, 24, 41, 14, 0, 0, 5, packHalves(-1, -2), 1, 0, 0,
            31, 26, 41, 14, 0, 0, 5, packHalves(2, -12), 1, 0, 0,
            31, 31, 41, 14, 0, 0, 5, packHalves(7, -22), 1, 0, 0,
            31, 38, 41, 14, 0, 0, 5, packHalves(-22, 3), 1, 0, 0,
            31, 49, 41, 14, 0, 0, 5, packHalves(9, -9), 1, 0, 0,
            31, 63, 41, 14, 0, 0, 5, packHalves(13, 7), 1, 0, 0,
            7, 44, 18, 0,
            -32, -32, -32, 0, 16, 1, -1,
            47, 0, 0, 30, 0, 0, 16, 51,
            0, 0, 1, -1,
            0
    };
}
