/*
 * Declares fourteen public static final int arrays and no methods; each array is a flat run of
 * small integers in which the same lead values (31, 33, 16, 50 and others) recur at the start of
 * runs of fixed length. The inherited helpers offset, position, argPair, flagPair, stepPair,
 * extent, angle and fixedPair, and the inherited baseParam, are evaluated once when the class is
 * initialized, which Java does only after initializing ScriptTables. Each helper call fills
 * exactly one element, so when counting the slots of a run a packed call counts as one. Every
 * table ends with 1, -1, 0, and many share whole opening and closing runs.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation;

/**
 * Static animation script tables, built with the packing helpers of {@link ScriptTables}.
 */
public class FrameTables extends ScriptTables {

    /**
     * Opens with the run 17, 0, baseParam, 16, 0, 16, 1, -1, which also starts spriteOpcodesLarge,
     * fadeKeyframes, cameraPathTable and overlaySequence. It closes with 1, -1, 15, 0, 16, 51, 0,
     * 0, 1, -1, 0, which ends eight of the fourteen tables. Between them sit two eleven-slot runs
     * led by 31, with 0 and 46 in their second slot and offset(0, -2) and offset(0, 0). The value
     * of baseParam is copied into the array at initialization, so later changes to it do not reach
     * this array.
     */
    public static final int[] spriteOpcodesSmall = {
        17, 0, baseParam, 16, 0, 16, 1, -1, 31, 0,
        0, 17, 1, 0, 6, offset(0, -2), 1, 0, 0, 31,
        46, 0, 17, 0, 0, 6, offset(0, 0), 1, 0, 0,
        50, 8, 0, 8, 8, 183, 1, -1, 15, 0,
        16, 51, 0, 0, 1, -1, 0
    };

    /**
     * Three twelve-slot runs led by 33 carry 0, 8 and 10 in their second slot. Each has a second
     * position(...) after the first, one slot more than the eleven-slot runs led by 31 further on.
     * Six six-slot runs led by 44 follow in pairs whose third slot is 1, 2, 3. Within each pair
     * the second slot grows by 57: 0 and 57, 8 and 65, 10 and 67. The pairs reuse the 0, 8, 10 of
     * the 33 runs, so that pairing holds only if both places change together.
     */
    public static final int[] spriteOpcodesLarge = {
        17, 0, baseParam, 16, 0, 16, 1, -1, 50, 0,
        0, 8, 0, 190, 16, 0, 255, 255, 255, 4,
        1, -1, 33, 0, 3, 1, 0, 3, 0, position(104, 3),
        position(-36, 0), 0, flagPair(1, 0), 0, 33, 8, 3, 1, 0, 3,
        0, position(80, 3), position(34, 0), 0, flagPair(1, 0), 0, 33, 10, 3, 1,
        0, 3, 0, position(56, 3), position(24, 0), 0, flagPair(1, 0), 0, 44, 0,
        1, 0, 1, 50, 44, 57, 1, 1, 0, 50,
        44, 8, 2, 0, 1, 50, 44, 65, 2, 1,
        0, 50, 44, 10, 3, 0, 1, 50, 44, 67,
        3, 1, 0, 50, 31, 28, 3, 1, 0, 0,
        0, position(24, 32), 0, 0, 0, 31, 18, 3, 1, 0,
        6, 0, position(100, 56), 0, 0, 0, 31, 30, 3, 1,
        0, 6, 0, position(80, 88), 0, 0, 0, 31, 19, 3,
        1, 0, 1, 0, position(16, 76), 0, 0, 0, 31, 59,
        3, 1, 0, 1, 0, position(40, 52), 0, 0, 0, 31,
        59, 3, 1, 0, 0, 0, position(80, 48), 0, 0, 0,
        31, 58, 3, 1, 0, 6, 0, position(56, 60), 0, 0,
        0, 31, 73, 3, 1, 0, 0, 0, position(40, 80), 0,
        0, 0, 31, 73, 3, 1, 0, 6, 0, position(32, 80),
        0, 0, 0, 31, 95, 3, 1, 0, 6, 0,
        position(64, 44), 0, 0, 0, 31, 96, 3, 1, 0, 6,
        0, position(24, 52), 0, 0, 0, 31, 105, 3, 1, 0,
        0, 0, position(104, 80), 0, 0, 0, 31, 113, 3, 1,
        0, 1, 0, position(104, 40), 0, 0, 0, 1, -1, 15,
        0, 16, 51, 0, 0, 1, -1, 0
    };

    /**
     * Starts with a 31 run at position(186, 51), followed by runs led by 42 and 44. Four
     * twelve-slot 33 runs come next, each ending in 17. Their second positions shift x by 56 and y
     * by 0, -28, 28 and 0. Their second slots are 0, 11, 22 and 28, and the four eleven-slot 31
     * runs after them sit at 17, 28, 39 and 45, each 17 higher: 0 + 17 = 17, 28 + 17 = 45.
     */
    public static final int[] spriteOpcodesLeft = {
        31, 0, 27, 185, 0, 0, 0, position(186, 51), 0, argPair(0, 0),
        123, 42, 0, 1, 0, 3, 12, 0, 44, 91,
        1, 1, 0, 32, 7, 20, 33, 0, 19, 18,
        0, 0, 0, position(116, 36), position(56, 0), 0, argPair(2, 4), 17, 33, 11,
        19, 18, 0, 0, 0, position(132, 96), position(56, -28), 0, argPair(2, 6), 17,
        33, 22, 19, 18, 0, 0, 0, position(140, 0), position(56, 28), 536870912,
        argPair(2, 6), 17, 33, 28, 19, 18, 0, 0, 0, position(124, 56),
        position(56, 0), 0, argPair(2, 4), 17, 31, 17, 19, 18, 0, 0,
        0, position(172, 36), 0, argPair(0, 0), 0, 31, 28, 19, 18, 0,
        0, 0, position(188, 76), 0, argPair(0, 0), 0, 31, 39, 19, 18,
        0, 0, 0, position(196, 28), 0, argPair(0, 0), 0, 31, 45, 19,
        18, 0, 0, 0, position(180, 56), 0, argPair(0, 0), 0, 1, -1,
        15, 0, 16, 51, 0, 0, 1, -1, 0
    };

    /**
     * Matches spriteOpcodesLeft run for run, including the second-slot values 0, 11, 22, 28 and
     * 17, 28, 39, 45. The differences are: 1 in the opening run where Left has 0; other x
     * coordinates; second positions with x of -56 instead of 56; and, in the 33 runs, 268435456 or
     * 805306368 with flagPair where Left has 0 or 536870912 with argPair. Its 31 runs hold
     * 268435456, 0, 0 where Left holds 0, argPair(0, 0), 0.
     */
    public static final int[] spriteOpcodesRight = {
        31, 0, 27, 185, 1, 0, 0, position(66, 51), 0, argPair(0, 0),
        123, 42, 0, 1, 0, 3, 12, 0, 44, 91,
        1, 1, 0, 32, 7, 20, 33, 0, 19, 18,
        0, 0, 0, position(180, 36), position(-56, 0), 268435456, flagPair(2, 4), 17, 33, 11,
        19, 18, 0, 0, 0, position(148, 96), position(-56, -28), 268435456, flagPair(2, 6), 17,
        33, 22, 19, 18, 0, 0, 0, position(132, 0), position(-56, 28), 805306368,
        flagPair(2, 6), 17, 33, 28, 19, 18, 0, 0, 0, position(124, 56),
        position(-56, 0), 268435456, flagPair(2, 4), 17, 31, 17, 19, 18, 0, 0,
        0, position(124, 36), 268435456, 0, 0, 31, 28, 19, 18, 0,
        0, 0, position(92, 76), 268435456, 0, 0, 31, 39, 19, 18,
        0, 0, 0, position(76, 28), 268435456, 0, 0, 31, 45, 19,
        18, 0, 0, 0, position(68, 56), 268435456, 0, 0, 1, -1,
        15, 0, 16, 51, 0, 0, 1, -1, 0
    };

    /**
     * Shares its tail with soundCueTable and overlaySequence: 50, 0, 0, 8, 0, N, 6, 0, 3, -1, a, a
     * + 1, 1, -1, 0, where only N and the pair vary. Here that is 200 with 7, 8, against 215 with
     * 9, 10 and 218 with 11, 12. It alone starts with an extra 1, -1 before the 17, 0, baseParam
     * opening run, and it has no 31 runs.
     */
    public static final int[] palettePairs = {
        1, -1, 17, 0, baseParam, 16, 0, 16, 1, -1,
        50, 0, 0, 8, 0, 200, 6, 0, 3, -1,
        7, 8, 1, -1, 0
    };

    /**
     * Eleven eleven-slot runs led by 31 each hold 8, 19, a small value, 0, 6, an offset, 1 and
     * stepPair(1, 0). Their second slots are 0 and then 51 to 60 in steps of one. The small fifth
     * values (0, 1, 5, 2, 1, 5, 3, 3, 4, 2, 2) follow no such step. Before the first run the
     * header has 50, 0, 0, 5, 1, 15, 12, 8, 0, 186 after the shared opening.
     */
    public static final int[] fadeKeyframes = {
        17, 0, baseParam, 16, 0, 16, 1, -1, 50, 0,
        0, 5, 1, 15, 12, 8, 0, 186, 31, 0,
        8, 19, 0, 0, 6, offset(-8, -8), 1, stepPair(1, 0), 0, 31,
        51, 8, 19, 1, 0, 6, offset(-12, 0), 1, stepPair(1, 0), 0,
        31, 52, 8, 19, 5, 0, 6, offset(4, -8), 1, stepPair(1, 0),
        0, 31, 53, 8, 19, 2, 0, 6, offset(4, 0), 1,
        stepPair(1, 0), 0, 31, 54, 8, 19, 1, 0, 6, offset(-8, -8),
        1, stepPair(1, 0), 0, 31, 55, 8, 19, 5, 0, 6,
        offset(-4, -16), 1, stepPair(1, 0), 0, 31, 56, 8, 19, 3, 0,
        6, offset(8, -16), 1, stepPair(1, 0), 0, 31, 57, 8, 19, 3,
        0, 6, offset(-16, -8), 1, stepPair(1, 0), 0, 31, 58, 8, 19,
        4, 0, 6, offset(16, -8), 1, stepPair(1, 0), 0, 31, 59, 8,
        19, 2, 0, 6, offset(0, -20), 1, stepPair(1, 0), 0, 31, 60,
        8, 19, 2, 0, 6, offset(-20, -12), 1, stepPair(1, 0), 0, 1,
        -1, 15, 0, 16, 51, 0, 0, 1, -1, 0
    };

    /**
     * Ten twelve-slot runs led by 37 open the table, all with offset(-140, -80). Their second
     * slots are 0, 3, 6 and so on up to 24, then 28. The argPair second value stays 0 for four
     * runs, then counts 1 to 6, and each run ends with 5 and a counter from 0 to 9. Later, nine 31
     * runs at 0, 6, 13, 38, 44, 51, 62, 72 and 78 are each matched by a 32 run nine higher, at 9,
     * 15, 22 and so on up to 87, with the same x. For example, position(176, 72) is matched by
     * position(176, 8).
     */
    public static final int[] effectScriptA = {
        37, 0, 35, 20, 1, 0, 2, offset(-140, -80), 0, argPair(2, 0),
        5, 0, 37, 3, 35, 20, 1, 0, 2, offset(-140, -80),
        0, argPair(2, 0), 5, 1, 37, 6, 35, 20, 1, 0,
        2, offset(-140, -80), 0, argPair(2, 0), 5, 2, 37, 9, 35, 20,
        1, 0, 2, offset(-140, -80), 0, argPair(2, 0), 5, 3, 37, 12,
        35, 20, 1, 0, 2, offset(-140, -80), 0, argPair(2, 1), 5, 4,
        37, 15, 35, 20, 1, 0, 2, offset(-140, -80), 0, argPair(2, 2),
        5, 5, 37, 18, 35, 20, 1, 0, 2, offset(-140, -80),
        0, argPair(2, 3), 5, 6, 37, 21, 35, 20, 1, 0,
        2, offset(-140, -80), 0, argPair(2, 4), 5, 7, 37, 24, 35, 20,
        1, 0, 2, offset(-140, -80), 0, argPair(2, 5), 5, 8, 37, 28,
        35, 20, 1, 0, 2, offset(-140, -80), 0, argPair(2, 6), 5, 9,
        16, 39, 255, 255, 255, 1, 31, 39, 35, 20,
        0, 1, 2, offset(-4, 16), 0, argPair(0, 0), 0, 31, 40, 35,
        20, 0, 1, 2, offset(4, 16), 0, argPair(0, 0), 0, 1, -1,
        18, 0, 8, -8, -8, 0, 16, 1, -1, 20,
        0, 0, 4, 4, 5, 21, 0, 0, 4, 4,
        5, 20, 56, 0, 4, 4, 4, 21, 56, 0,
        4, 4, 4, 16, 0, 255, 255, 255, 1, 16,
        6, 255, 255, 255, 1, 16, 13, 255, 255, 255,
        1, 16, 38, 255, 255, 255, 1, 16, 44, 255,
        255, 255, 1, 16, 51, 255, 255, 255, 1, 16,
        62, 255, 255, 255, 1, 16, 72, 255, 255, 255,
        1, 16, 78, 255, 255, 255, 1, 31, 0, 35,
        20, 0, 1, 0, position(176, 72), 0, argPair(0, 0), 0, 31, 6,
        35, 20, 0, 1, 0, position(104, 96), 0, argPair(0, 0), 0, 31,
        13, 35, 20, 0, 1, 0, position(156, 88), 0, argPair(0, 0), 0,
        31, 38, 35, 20, 0, 1, 0, position(116, 92), 0, argPair(0, 0),
        0, 31, 44, 35, 20, 0, 1, 0, position(160, 88), 0,
        argPair(0, 0), 0, 31, 51, 35, 20, 0, 1, 0, position(188, 92),
        0, argPair(0, 0), 0, 31, 62, 35, 20, 0, 1, 0,
        position(212, 72), 0, argPair(0, 0), 0, 31, 72, 35, 20, 0, 1,
        0, position(176, 96), 0, argPair(0, 0), 0, 31, 78, 35, 20, 0,
        1, 0, position(226, 80), 0, argPair(0, 0), 0, 32, 9, 35, 20,
        0, 0, 0, position(176, 8), 0, offset(0, -6), argPair(4, 0), 14, 32, 15,
        35, 20, 0, 0, 0, position(104, 32), 0, offset(0, -6), argPair(4, 0), 18,
        32, 22, 35, 20, 0, 0, 0, position(156, 24), 0, offset(0, -6),
        argPair(4, 0), 16, 32, 47, 35, 20, 0, 0, 0, position(116, 18),
        0, offset(0, -6), argPair(4, 0), 15, 32, 53, 35, 20, 0, 0,
        0, position(160, 24), 0, offset(0, -6), argPair(4, 0), 16, 32, 60, 35, 20,
        0, 0, 0, position(188, 28), 0, offset(0, -6), argPair(4, 0), 17, 32, 71,
        35, 20, 0, 0, 0, position(212, 8), 0, offset(0, -6), argPair(4, 0), 14,
        32, 81, 35, 20, 0, 0, 0, position(176, 32), 0, offset(0, -6),
        argPair(4, 0), 18, 32, 87, 35, 20, 0, 0, 0, position(226, 14),
        0, offset(0, -6), argPair(4, 0), 15, 1, -1, 47, 0, 0, 30,
        16, 0, 16, 51, 0, 0, 1, -1, 0
    };

    /**
     * Repeats effectScriptA's layout and every second-slot value, including the 0 to 28 set of 37
     * runs and the 0 to 78 and 9 to 87 sets. It uses offset(140, -80), A's x negated, and its own
     * positions, such as position(48, 72) where A has position(176, 72). As in A, each 32 run
     * keeps the x of its 31 run. The closing differs in order: 7, 16, 47, 0, 0, 30, 0, 0 where A
     * has 47, 0, 0, 30, 16, 0.
     */
    public static final int[] effectScriptB = {
        37, 0, 35, 20, 1, 0, 2, offset(140, -80), 0, argPair(2, 0),
        5, 0, 37, 3, 35, 20, 1, 0, 2, offset(140, -80),
        0, argPair(2, 0), 5, 1, 37, 6, 35, 20, 1, 0,
        2, offset(140, -80), 0, argPair(2, 0), 5, 2, 37, 9, 35, 20,
        1, 0, 2, offset(140, -80), 0, argPair(2, 0), 5, 3, 37, 12,
        35, 20, 1, 0, 2, offset(140, -80), 0, argPair(2, 1), 5, 4,
        37, 15, 35, 20, 1, 0, 2, offset(140, -80), 0, argPair(2, 2),
        5, 5, 37, 18, 35, 20, 1, 0, 2, offset(140, -80),
        0, argPair(2, 3), 5, 6, 37, 21, 35, 20, 1, 0,
        2, offset(140, -80), 0, argPair(2, 4), 5, 7, 37, 24, 35, 20,
        1, 0, 2, offset(140, -80), 0, argPair(2, 5), 5, 8, 37, 28,
        35, 20, 1, 0, 2, offset(140, -80), 0, argPair(2, 6), 5, 9,
        16, 39, 255, 255, 255, 1, 31, 39, 35, 20,
        0, 1, 2, offset(-4, 16), 0, argPair(0, 0), 0, 31, 40, 35,
        20, 0, 1, 2, offset(4, 16), 0, argPair(0, 0), 0, 1, -1,
        18, 0, 8, -8, -8, 0, 16, 1, -1, 20,
        0, 0, 4, 4, 5, 21, 0, 0, 4, 4,
        5, 20, 56, 0, 4, 4, 4, 21, 56, 0,
        4, 4, 4, 16, 0, 255, 255, 255, 1, 16,
        6, 255, 255, 255, 1, 16, 13, 255, 255, 255,
        1, 16, 38, 255, 255, 255, 1, 16, 44, 255,
        255, 255, 1, 16, 51, 255, 255, 255, 1, 16,
        62, 255, 255, 255, 1, 16, 72, 255, 255, 255,
        1, 16, 78, 255, 255, 255, 1, 31, 0, 35,
        20, 0, 1, 0, position(48, 72), 0, argPair(0, 0), 0, 31, 6,
        35, 20, 0, 1, 0, position(76, 96), 0, argPair(0, 0), 0, 31,
        13, 35, 20, 0, 1, 0, position(28, 88), 0, argPair(0, 0), 0,
        31, 38, 35, 20, 0, 1, 0, position(88, 92), 0, argPair(0, 0),
        0, 31, 44, 35, 20, 0, 1, 0, position(32, 88), 0,
        argPair(0, 0), 0, 31, 51, 35, 20, 0, 1, 0, position(60, 92),
        0, argPair(0, 0), 0, 31, 62, 35, 20, 0, 1, 0,
        position(84, 72), 0, argPair(0, 0), 0, 31, 72, 35, 20, 0, 1,
        0, position(48, 96), 0, argPair(0, 0), 0, 31, 78, 35, 20, 0,
        1, 0, position(96, 80), 0, argPair(0, 0), 0, 32, 9, 35, 20,
        0, 0, 0, position(48, 8), 0, offset(0, -6), argPair(4, 0), 14, 32, 15,
        35, 20, 0, 0, 0, position(76, 32), 0, offset(0, -6), argPair(4, 0), 18,
        32, 22, 35, 20, 0, 0, 0, position(28, 24), 0, offset(0, -6),
        argPair(4, 0), 16, 32, 47, 35, 20, 0, 0, 0, position(88, 18),
        0, offset(0, -6), argPair(4, 0), 15, 32, 53, 35, 20, 0, 0,
        0, position(32, 24), 0, offset(0, -6), argPair(4, 0), 16, 32, 60, 35, 20,
        0, 0, 0, position(60, 28), 0, offset(0, -6), argPair(4, 0), 17, 32, 71,
        35, 20, 0, 0, 0, position(84, 8), 0, offset(0, -6), argPair(4, 0), 14,
        32, 81, 35, 20, 0, 0, 0, position(48, 32), 0, offset(0, -6),
        argPair(4, 0), 18, 32, 87, 35, 20, 0, 0, 0, position(96, 14),
        0, offset(0, -6), argPair(4, 0), 15, 1, -1, 7, 16, 47, 0,
        0, 30, 0, 0, 16, 51, 0, 0, 1, -1,
        0
    };

    /**
     * The shortest table: the 54, 0, 0 opening that effectScriptE also uses, then the palettePairs
     * tail with 215 and the pair 9, 10.
     */
    public static final int[] soundCueTable = {
        54, 0, 0, 50, 0, 0, 8, 0, 215, 6,
        0, 3, -1, 9, 10, 1, -1, 0
    };

    /**
     * Two 31 runs, each with second slot 0 and offset(0, 0), are identical except for their last
     * three slots. Those are 1, 0, 0 in the first and 1, flagPair(2, 7), 32 in the second, and the
     * runs are separated by 1, -1. A six-slot 44 run, 44, 0, 1, 1, 0, 32, follows the second; its
     * closing 32 repeats the one after flagPair.
     */
    public static final int[] cameraPathTable = {
        17, 0, baseParam, 16, 0, 16, 1, -1, 50, 0,
        0, 8, 0, 233, 31, 0, 42, 21, 0, 0,
        5, offset(0, 0), 1, 0, 0, 1, -1, 31, 0, 42,
        21, 0, 0, 5, offset(0, 0), 1, flagPair(2, 7), 32, 44, 0,
        1, 1, 0, 32, 1, -1, 15, 0, 16, 51,
        0, 0, 1, -1, 0
    };

    /**
     * Eighteen 31 runs come in six groups of three whose fifth slots are 0, 1 and 2. The second
     * and third runs of a group share a second slot twelve above the first run's, for example 0
     * then 12, 12, and 3 then 15, 15. The third run sits at x - 8, y - 8 from the second, as
     * position(192, 32) to position(184, 24). Thirteen 39 runs, each thirteen slots long, follow
     * the two 16 runs, and each holds 130 two slots after its position.
     */
    public static final int[] effectScriptC = {
        31, 0, 38, 22, 0, 0, 0, position(192, 4), 1, argPair(0, 0),
        0, 31, 12, 38, 22, 1, 0, 0, position(192, 32), 1,
        argPair(0, 0), 0, 31, 12, 38, 22, 2, 0, 0, position(184, 24),
        1, argPair(0, 0), 0, 31, 3, 38, 22, 0, 0, 0,
        position(168, 12), 1, argPair(0, 0), 0, 31, 15, 38, 22, 1, 0,
        0, position(168, 40), 1, argPair(0, 0), 0, 31, 15, 38, 22, 2,
        0, 0, position(160, 32), 1, argPair(0, 0), 0, 31, 13, 38, 22,
        0, 0, 0, position(192, 28), 1, argPair(0, 0), 0, 31, 25, 38,
        22, 1, 0, 0, position(192, 56), 1, argPair(0, 0), 0, 31, 25,
        38, 22, 2, 0, 0, position(184, 48), 1, argPair(0, 0), 0, 31,
        16, 38, 22, 0, 0, 0, position(204, 36), 1, argPair(0, 0), 0,
        31, 28, 38, 22, 1, 0, 0, position(204, 64), 1, argPair(0, 0),
        0, 31, 28, 38, 22, 2, 0, 0, position(196, 56), 1,
        argPair(0, 0), 0, 31, 26, 38, 22, 0, 0, 0, position(192, 44),
        1, argPair(0, 0), 0, 31, 38, 38, 22, 1, 0, 0,
        position(192, 72), 1, argPair(0, 0), 0, 31, 38, 38, 22, 2, 0,
        0, position(184, 64), 1, argPair(0, 0), 0, 31, 29, 38, 22, 0,
        0, 0, position(208, 60), 1, argPair(0, 0), 0, 31, 41, 38, 22,
        1, 0, 0, position(208, 88), 1, argPair(0, 0), 0, 31, 41, 38,
        22, 2, 0, 0, position(200, 80), 1, argPair(0, 0), 0, 16, 9,
        255, 255, 255, 4, 16, 22, 255, 255, 255, 4,
        39, 40, 38, 22, 1, 0, 0, position(180, 40), 0, 130,
        1, argPair(0, 0), 0, 39, 43, 38, 22, 1, 0, 0,
        position(170, 32), 130, 130, 1, argPair(0, 0), 0, 39, 45, 38, 22,
        1, 2, 0, position(204, 52), 40, 130, 1, argPair(0, 0), 0, 39,
        50, 38, 22, 1, 1, 0, position(180, 64), 160, 130, 1,
        argPair(0, 0), 0, 39, 54, 38, 22, 1, 0, 0, position(172, 56),
        130, 130, 1, argPair(0, 0), 0, 39, 57, 38, 22, 1,
        2, 0, position(204, 86), 190, 130, 1, argPair(0, 0), 0, 39, 58,
        38, 22, 1, 0, 0, position(192, 72), 0, 130, 1, argPair(0, 0),
        0, 39, 60, 38, 22, 1, 2, 0, position(184, 44), 60,
        130, 1, argPair(0, 0), 0, 39, 62, 38, 22, 1, 1,
        0, position(216, 64), 0, 130, 1, argPair(0, 0), 0, 39, 64, 38,
        22, 1, 0, 0, position(180, 40), 80, 130, 1, argPair(0, 0), 0,
        39, 67, 38, 22, 1, 2, 0, position(172, 62), 200, 130,
        1, argPair(0, 0), 0, 39, 70, 38, 22, 1, 1, 0,
        position(184, 32), 30, 130, 1, argPair(0, 0), 0, 39, 75, 38, 22,
        1, 0, 0, position(204, 72), 0, 130, 1, argPair(0, 0), 0, 1,
        -1, 15, 0, 16, 51, 0, 0, 1, -1, 0
    };

    /**
     * Uses the same group leads as effectScriptC, 0, 3, 13, 16, 26 and 29, with 12, 15, 25, 28, 38
     * and 41 for the second and third runs. It keeps the same x - 8, y - 8 step from second to
     * third, as position(40, 56) to position(32, 48). The coordinates differ, and there are twelve
     * 39 runs here against thirteen in effectScriptC.
     */
    public static final int[] effectScriptD = {
        31, 0, 38, 22, 0, 0, 0, position(40, 12), 1, argPair(0, 0),
        0, 31, 12, 38, 22, 1, 0, 0, position(40, 56), 1,
        argPair(0, 0), 0, 31, 12, 38, 22, 2, 0, 0, position(32, 48),
        1, argPair(0, 0), 0, 31, 3, 38, 22, 0, 0, 0,
        position(68, 12), 1, argPair(0, 0), 0, 31, 15, 38, 22, 1, 0,
        0, position(68, 64), 1, argPair(0, 0), 0, 31, 15, 38, 22, 2,
        0, 0, position(60, 56), 1, argPair(0, 0), 0, 31, 13, 38, 22,
        0, 0, 0, position(56, 32), 1, argPair(0, 0), 0, 31, 25, 38,
        22, 1, 0, 0, position(56, 76), 1, argPair(0, 0), 0, 31, 25,
        38, 22, 2, 0, 0, position(48, 68), 1, argPair(0, 0), 0, 31,
        16, 38, 22, 0, 0, 0, position(28, 40), 1, argPair(0, 0), 0,
        31, 28, 38, 22, 1, 0, 0, position(28, 84), 1, argPair(0, 0),
        0, 31, 28, 38, 22, 2, 0, 0, position(20, 76), 1,
        argPair(0, 0), 0, 31, 26, 38, 22, 0, 0, 0, position(88, 0),
        1, argPair(0, 0), 0, 31, 38, 38, 22, 1, 0, 0,
        position(88, 44), 1, argPair(0, 0), 0, 31, 38, 38, 22, 2, 0,
        0, position(80, 36), 1, argPair(0, 0), 0, 31, 29, 38, 22, 0,
        0, 0, position(104, 44), 1, argPair(0, 0), 0, 31, 41, 38, 22,
        1, 0, 0, position(104, 88), 1, argPair(0, 0), 0, 31, 41, 38,
        22, 2, 0, 0, position(96, 80), 1, argPair(0, 0), 0, 16, 9,
        255, 255, 255, 4, 16, 22, 255, 255, 255, 4,
        39, 40, 38, 22, 1, 0, 0, position(28, 64), 0, 130,
        1, argPair(0, 0), 0, 39, 43, 38, 22, 1, 1, 0,
        position(20, 36), 70, 130, 1, argPair(0, 0), 0, 39, 45, 38, 22,
        1, 2, 0, position(52, 86), 90, 130, 1, argPair(0, 0), 0, 39,
        50, 38, 22, 1, 0, 0, position(44, 84), 120, 130, 1,
        argPair(0, 0), 0, 39, 52, 38, 22, 1, 0, 0, position(36, 76),
        50, 130, 1, argPair(0, 0), 0, 39, 54, 38, 22, 1,
        2, 0, position(108, 46), 200, 130, 1, argPair(0, 0), 0, 39, 56,
        38, 22, 1, 0, 0, position(16, 32), 150, 130, 1, argPair(0, 0),
        0, 39, 57, 38, 22, 1, 0, 0, position(8, 84), 180,
        130, 1, argPair(0, 0), 0, 39, 59, 38, 22, 1, 1,
        0, position(50, 44), 40, 130, 1, argPair(0, 0), 0, 39, 66, 38,
        22, 1, 2, 0, position(76, 52), 180, 130, 1, argPair(0, 0), 0,
        39, 67, 38, 22, 1, 0, 0, position(68, 84), 210, 130,
        1, argPair(0, 0), 0, 39, 70, 38, 22, 1, 1, 0,
        position(100, 44), 20, 130, 1, argPair(0, 0), 0, 1, -1, 15, 0,
        16, 51, 0, 0, 1, -1, 0
    };

    /**
     * The shared opening run is followed by two 16, N, 255, 255, 255, 4 runs at 0 and 7, then 1,
     * -1 and the palettePairs-style tail with 218 and the pair 11, 12.
     */
    public static final int[] overlaySequence = {
        17, 0, baseParam, 16, 0, 16, 1, -1, 16, 0,
        255, 255, 255, 4, 16, 7, 255, 255, 255, 4,
        1, -1, 50, 0, 0, 8, 0, 218, 6, 0,
        3, -1, 11, 12, 1, -1, 0
    };

    /**
     * Six 31 runs at 0, 4, 8, 13, 17 and 21 use the positions (32, 24), (96, 88), (32, 88), (96,
     * 24), (64, 32) and (64, 80). Six more, each 31 higher (31 to 52), repeat those positions in
     * the same order and add flagPair(3, 6). Four 40 runs at 80 to 92 each pair an offset at one
     * of the four outer points with a position at another, with angles 270, 90, 0 and 180. Six
     * later 31 runs at 144 to 164 end with 52, 48, 44, 40, 36 and 32, falling by four each time.
     */
    public static final int[] effectScriptE = {
        54, 0, 0, 50, 0, 0, 8, 16, 226, 31,
        0, 37, 23, 1, 0, 0, position(64, 51), 0, 0, 0,
        18, 40, -18, -18, -18, 0, 16, 18, 40, -16,
        -16, -16, 2, 16, 1, -1, 31, 0, 37, 23,
        0, 0, 0, position(32, 24), 0, 0, 0, 31, 4, 37,
        23, 0, 0, 0, position(96, 88), 0, 0, 0, 31, 8,
        37, 23, 0, 0, 0, position(32, 88), 0, 0, 0, 31,
        13, 37, 23, 0, 0, 0, position(96, 24), 0, 0, 0,
        31, 17, 37, 23, 0, 0, 0, position(64, 32), 0, 0,
        0, 31, 21, 37, 23, 0, 0, 0, position(64, 80), 0,
        0, 0, 31, 31, 37, 23, 0, 0, 0, position(32, 24),
        0, flagPair(3, 6), 49, 31, 35, 37, 23, 0, 0, 0,
        position(96, 88), 0, flagPair(3, 6), 49, 31, 39, 37, 23, 0, 0,
        0, position(32, 88), 0, flagPair(3, 6), 49, 31, 44, 37, 23, 0,
        0, 0, position(96, 24), 0, flagPair(3, 6), 48, 31, 48, 37, 23,
        0, 0, 0, position(64, 32), 0, flagPair(3, 6), 52, 31, 52, 37,
        23, 0, 0, 0, position(64, 80), 0, flagPair(3, 6), 44, 40, 80,
        37, 23, 0, 0, 0, offset(32, 24), 0, position(32, 88), extent(24, 0), angle(270),
        fixedPair(64512, 0), 0, flagPair(3, 6), 64, 40, 84, 37, 23, 0, 0,
        0, offset(96, 88), 0, position(96, 24), extent(24, 0), angle(90), fixedPair(1024, 0), 0, flagPair(3, 6), 64,
        40, 88, 37, 23, 0, 0, 0, offset(32, 88), 0, position(96, 88),
        extent(0, 24), angle(0), fixedPair(0, 1024), 0, flagPair(3, 6), 64, 40, 92, 37, 23,
        0, 0, 0, offset(96, 24), 0, position(32, 24), extent(0, 24), angle(180), fixedPair(0, 64512), 0,
        flagPair(3, 6), 64, 38, 96, 37, 23, 0, 0, 0, offset(64, 66),
        extent(32, 24), extent(32, 24), angle(80), angle(440), 0, flagPair(3, 6), 68, 38, 100, 37,
        23, 0, 0, 0, offset(64, 60), extent(32, 24), extent(32, 24), angle(270), angle(620), 0,
        flagPair(3, 6), 62, 31, 144, 37, 23, 0, 0, 0, position(32, 88),
        0, flagPair(3, 6), 52, 31, 148, 37, 23, 0, 0, 0,
        position(96, 24), 0, flagPair(3, 6), 48, 31, 152, 37, 23, 0, 0,
        0, position(96, 88), 0, flagPair(3, 6), 44, 31, 156, 37, 23, 0,
        0, 0, position(32, 24), 0, flagPair(3, 6), 40, 31, 162, 37, 23,
        0, 0, 0, position(64, 32), 0, flagPair(3, 6), 36, 31, 164, 37,
        23, 0, 0, 0, position(64, 80), 0, flagPair(3, 6), 32, 7, 164,
        18, 0, 26, 26, 26, 0, 32, 18, 0, 32,
        32, 32, 1, 32, 18, 0, -32, -32, -32, 2,
        32, 1, -1, 31, 0, 37, 23, 2, 0, 0,
        position(92, 28), 0, 0, 0, 31, 0, 37, 23, 2, 0,
        0, position(72, 48), 0, 0, 0, 31, 0, 37, 23, 2,
        0, 0, position(64, 56), 0, 0, 0, 31, 0, 37, 23,
        2, 0, 0, position(88, 80), 0, 0, 0, 31, 0, 37,
        23, 2, 0, 0, position(26, 24), 268435456, 0, 0, 31, 0,
        37, 23, 2, 0, 0, position(52, 52), 268435456, 0, 0, 31,
        0, 37, 23, 2, 0, 0, position(28, 86), 268435456, 0, 0,
        31, 0, 37, 23, 2, 0, 0, position(52, 84), 268435456, 0,
        0, 47, 0, 2, 30, 0, 2, 16, 47, 50,
        5, 30, 50, 5, 16, 1, -1, 51, 0, 0,
        1, -1, 0
    };
}
