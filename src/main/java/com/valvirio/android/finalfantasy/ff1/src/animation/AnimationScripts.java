/*
 * Holds the animation command scripts as static int arrays, one per action, built once when the
 * class initializes from literal ints, the pack helpers and actorIndex inherited from FrameTables.
 * Each script is a run of command groups laid end to end, with no separators or lengths stored
 * between them, so adding or removing a single value shifts every later group. Every script here
 * ends with the values 1, -1, 0. Nothing in this class reads the arrays.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation;

// Animation command scripts, each encoded as a flat int array.
public class AnimationScripts extends FrameTables
{
    /**
     * final fixes only the array reference, so a write to any element changes the script for every
     * holder of it. Of the seven groups beginning 31 here, the first carries 268435457, which is 1
     * plus 2^28, in the slot where the other six carry 1. The last five of those groups start at
     * 0, 5, 10, 15 and 20, each with its own packOffset running from (-4, -7) to (-4, -19).
     */
    public static final int[] idleFrames = {
        18, 0, 6, -6, -6, 0, 16, 1, -1, 50,
        0, 0, 8, 0, 207, 31, 0, 9, 24, 0,
        0, 6, packOffset(0, 0), 268435457, 0, 0, 31, 1, 9, 24,
        0, 0, 6, packOffset(0, 0), 1, 0, 0, 7, 20, 31,
        0, 9, 24, 1, 0, 6, packOffset(-4, -7), 1, 0, 0,
        31, 5, 9, 24, 1, 0, 6, packOffset(4, -11), 1, 0,
        0, 31, 10, 9, 24, 1, 0, 6, packOffset(12, -15), 1,
        0, 0, 31, 15, 9, 24, 1, 0, 6, packOffset(-12, -15),
        1, 0, 0, 31, 20, 9, 24, 1, 0, 6,
        packOffset(-4, -19), 1, 0, 0, 1, -1, 47, 0, 0, 30,
        0, 0, 16, 51, 0, 0, 1, -1, 0,
    };

    /**
     * actorIndex is copied into this and the other scripts when the class initializes, so a later
     * change to that field does not reach any array here. This script opens with a lead-in of its
     * own before the 1, -1, 17, 0, actorIndex sequence that the hit, cast, death and spell scripts
     * also contain.
     */
    public static final int[] attackFrames5 = {
        11, 24, 25, 1, 14, 0, 1, 49, 0, 0,
        0, 2, 1, 1, -1, 17, 0, actorIndex, 16, 0,
        16, 1, -1, 50, 0, 0, 8, 0, 208, 12,
        0, 0, packPosition(2, 1), 0, 3, 23, 0, 1, 0, 40,
        2, 3, 49, 0, 0, 16, 2, 64, 25, 64,
        4096, 0, 56, 40, 2, 3, 25, 138, 0, 4096,
        32, 40, 2, 3, 49, 170, 16, 0, 2, 32,
        1, -1, 24, 0, 1, 0, 16, 4, 1, 13,
        0, 15, 0, 16, 51, 0, 0, 1, -1, 0,
    };

    /**
     * Four groups beginning 31 place their parts with packPosition at (160, 48), (172, 76), (184,
     * 24) and (192, 52), starting at 20, 38, 55 and 60. Four later groups beginning 45 carry the
     * indices 1 to 4. Each is followed by a group beginning 46 that ends with the same index, so
     * the two must be edited together.
     */
    public static final int[] hitFrames = {
        1, -1, 17, 0, actorIndex, 16, 0, 16, 1, -1,
        50, 0, 0, 8, 0, 201, 31, 0, 26, 184,
        0, 0, 0, packPosition(186, 51), 0, packAnchor(0, 0), 149, 42, 0, 1,
        0, 3, 12, 0, 44, 117, 1, 1, 0, 32,
        31, 20, 20, 26, 0, 0, 0, packPosition(160, 48), 0, packAnchor(0, 0),
        0, 31, 38, 20, 26, 0, 0, 0, packPosition(172, 76), 0,
        packAnchor(0, 0), 0, 31, 55, 20, 26, 0, 0, 0, packPosition(184, 24),
        0, packAnchor(0, 0), 0, 31, 60, 20, 26, 0, 0, 0,
        packPosition(192, 52), 0, packAnchor(0, 0), 0, 45, 44, 20, 214, 83, 61,
        250, 9, 1, 0, 46, 83, 1, 45, 62, 20,
        214, 93, -10, 250, 9, 2, 0, 46, 91, 2,
        45, 77, 20, 214, 120, 115, 250, 9, 3, 0,
        46, 106, 3, 45, 81, 20, 214, 135, 35, 250,
        9, 4, 0, 46, 110, 4, 1, -1, 15, 0,
        16, 51, 0, 0, 1, -1, 0,
    };

    /**
     * The four groups beginning 38 each turn through half a circle: packAngle 0 to 180, 90 to 270,
     * 180 to 360 and 270 to 450. The fourth deliberately runs past 360 so it keeps the same span.
     * Sixteen groups beginning 37 follow. The first eight end with 0 to 7, and the last eight end
     * with Integer.MIN_VALUE plus 0 to 7, which is the same low counts with the sign bit set.
     * Those last eight also carry 2 where the first eight carry 0.
     */
    public static final int[] castFrames = {
        17, 0, actorIndex, 16, 0, 16, 1, -1, 50, 0,
        0, 8, 0, 209, 19, 0, 6, 0, 7, 2,
        38, 0, 17, 27, 0, 0, 5, packOffset(0, 0), packScale(64, 64), packScale(0, 0),
        packAngle(0), packAngle(180), 1, packTiming(4, 0), 32, 38, 0, 17, 27, 0,
        0, 5, packOffset(0, 0), packScale(64, 64), packScale(0, 0), packAngle(90), packAngle(270), 1, packTiming(4, 0), 32,
        38, 0, 17, 27, 0, 0, 5, packOffset(0, 0), packScale(64, 64), packScale(0, 0),
        packAngle(180), packAngle(360), 1, packTiming(4, 0), 32, 38, 0, 17, 27, 0,
        0, 5, packOffset(0, 0), packScale(64, 64), packScale(0, 0), packAngle(270), packAngle(450), 1, packTiming(4, 0), 32,
        31, 32, 17, 27, 0, 0, 5, packOffset(0, 0), 1, packTiming(4, 0),
        16, 31, 32, 17, 27, 0, 0, 5, packOffset(0, 0), 1,
        packTiming(4, 0), 16, 31, 32, 17, 27, 0, 0, 5, packOffset(0, 0),
        1, packTiming(4, 0), 16, 31, 32, 17, 27, 0, 0, 5,
        packOffset(0, 0), 1, packTiming(4, 0), 16, 31, 10, 17, 27, 1, 0,
        5, packOffset(0, 0), 1, packMode(3, 0), 64, 44, 10, 5, 0, 1,
        32, 31, 50, 17, 27, 1, 1, 5, packOffset(0, 0), 1,
        packMode(1, 0), 0, 1, -1, 16, 0, 255, 255, 255, 12,
        1, -1, 37, 0, 17, 27, 2, 0, 5, packOffset(0, 0),
        1, packTiming(4, 0), 8, 0, 37, 0, 17, 27, 2, 0,
        5, packOffset(0, 0), 1, packTiming(4, 0), 8, 1, 37, 0, 17, 27,
        2, 0, 5, packOffset(0, 0), 1, packTiming(4, 0), 8, 2, 37, 0,
        17, 27, 2, 0, 5, packOffset(0, 0), 1, packTiming(4, 0), 8, 3,
        37, 0, 17, 27, 2, 0, 5, packOffset(0, 0), 1, packTiming(4, 0),
        8, 4, 37, 0, 17, 27, 2, 0, 5, packOffset(0, 0),
        1, packTiming(4, 0), 8, 5, 37, 0, 17, 27, 2, 0,
        5, packOffset(0, 0), 1, packTiming(4, 0), 8, 6, 37, 0, 17, 27,
        2, 0, 5, packOffset(0, 0), 1, packTiming(4, 0), 8, 7, 37, 0,
        17, 27, 2, 2, 5, packOffset(0, 0), 1, packTiming(4, 0), 8, Integer.MIN_VALUE,
        37, 0, 17, 27, 2, 2, 5, packOffset(0, 0), 1, packTiming(4, 0),
        8, -2147483647, 37, 0, 17, 27, 2, 2, 5, packOffset(0, 0),
        1, packTiming(4, 0), 8, -2147483646, 37, 0, 17, 27, 2, 2,
        5, packOffset(0, 0), 1, packTiming(4, 0), 8, -2147483645, 37, 0, 17, 27,
        2, 2, 5, packOffset(0, 0), 1, packTiming(4, 0), 8, -2147483644, 37, 0,
        17, 27, 2, 2, 5, packOffset(0, 0), 1, packTiming(4, 0), 8, -2147483643,
        37, 0, 17, 27, 2, 2, 5, packOffset(0, 0), 1, packTiming(4, 0),
        8, -2147483642, 37, 0, 17, 27, 2, 2, 5, packOffset(0, 0),
        1, packTiming(4, 0), 8, -2147483641, 1, -1, 47, 0, 6, 30,
        0, 6, 1, 15, 20, 16, 51, 0, 0, 1,
        -1, 0,
    };

    /**
     * The group beginning 23 near the start and the group beginning 24 near the end share the tail
     * 16, 2, 16, 4, 1, so they are kept in step. Four groups beginning 37 start at 0, 60, 125 and
     * 190. After them come three groups beginning 31, with packPosition(-4, -4), (4, 0) and (0,
     * 4).
     */
    public static final int[] deathFrames = {
        17, 0, actorIndex, 16, 0, 16, 1, -1, 23, 0,
        16, 2, 16, 4, 1, 50, 0, 0, 8, 0,
        224, 7, 64, 31, 0, 36, 5, 0, 3, 5,
        packOffset(0, 0), 1, packTiming(1, 0), 32, 44, 0, 1, 0, 1, 12,
        37, 0, 36, 5, 0, 3, 5, packOffset(0, 0), 0, packTiming(2, 1),
        33, 0, 37, 0, 36, 5, 0, 3, 5, packOffset(0, 0),
        0, packTiming(2, 1), 33, 60, 37, 0, 36, 5, 0, 3,
        5, packOffset(0, 0), 0, packTiming(2, 1), 33, 125, 37, 0, 36, 5,
        0, 3, 5, packOffset(0, 0), 0, packTiming(2, 1), 33, 190, 1, -1,
        31, 0, 36, 5, 0, 1, 5, packPosition(-4, -4), 1, 0,
        0, 31, 0, 36, 5, 0, 1, 5, packPosition(4, 0), 1,
        0, 0, 31, 1, 36, 5, 0, 1, 5, packPosition(0, 4),
        1, 0, 0, 1, -1, 24, 0, 16, 2, 16,
        4, 1, 15, 0, 16, 51, 0, 0, 1, -1,
        0,
    };

    /**
     * Eight groups beginning 37 share packTiming(2, 13) and end with 0 to 7. Two runs of eight
     * groups beginning 44 follow, each taking the indices 2 to 9. The first run uses 16, 0, 1, 16
     * around its index, and the second uses 86, 1, 0, 8.
     */
    public static final int[] spellFrames2 = {
        17, 0, actorIndex, 16, 0, 16, 1, -1, 50, 0,
        0, 8, 0, 234, 31, 0, 48, 28, 0, 0,
        5, packOffset(0, 0), 1, packTiming(4, 0), 94, 44, 0, 1, 0, 1,
        16, 44, 80, 1, 1, 0, 14, 37, 0, 48,
        28, 0, 0, 5, packOffset(0, 0), 1, packTiming(2, 13), 9, 0, 37,
        0, 48, 28, 0, 0, 5, packOffset(0, 0), 1, packTiming(2, 13), 9,
        1, 37, 0, 48, 28, 0, 0, 5, packOffset(0, 0), 1,
        packTiming(2, 13), 9, 2, 37, 0, 48, 28, 0, 0, 5,
        packOffset(0, 0), 1, packTiming(2, 13), 9, 3, 37, 0, 48, 28, 0,
        0, 5, packOffset(0, 0), 1, packTiming(2, 13), 9, 4, 37, 0, 48,
        28, 0, 0, 5, packOffset(0, 0), 1, packTiming(2, 13), 9, 5, 37,
        0, 48, 28, 0, 0, 5, packOffset(0, 0), 1, packTiming(2, 13), 9,
        6, 37, 0, 48, 28, 0, 0, 5, packOffset(0, 0), 1,
        packTiming(2, 13), 9, 7, 44, 16, 2, 0, 1, 16, 44,
        16, 3, 0, 1, 16, 44, 16, 4, 0, 1,
        16, 44, 16, 5, 0, 1, 16, 44, 16, 6,
        0, 1, 16, 44, 16, 7, 0, 1, 16, 44,
        16, 8, 0, 1, 16, 44, 16, 9, 0, 1,
        16, 44, 86, 2, 1, 0, 8, 44, 86, 3,
        1, 0, 8, 44, 86, 4, 1, 0, 8, 44,
        86, 5, 1, 0, 8, 44, 86, 6, 1, 0,
        8, 44, 86, 7, 1, 0, 8, 44, 86, 8,
        1, 0, 8, 44, 86, 9, 1, 0, 8, 1,
        -1, 15, 0, 16, 51, 0, 0, 1, -1, 0,
    };

    /**
     * The opening three groups beginning 38 are identical except for their second value, which is
     * 0, 2 and 4. Seventeen groups beginning 33 then start at 3, 6, up to 51 in steps of 3. Five
     * groups starting at 0, 20, 20, 40 and 40 are matched by groups beginning 44 with indices 21
     * to 25 and the same starts. Nine groups starting at 60 are matched by indices 26 to 34. A
     * group added to either set needs a matching 44 group. The group beginning 23 and the group
     * beginning 24 share the tail 16, 1, 15, 2, 1.
     */
    public static final int[] itemFrames2 = {
        1, -1, 50, 0, 0, 8, 0, 235, 38, 0,
        50, 29, 0, 0, 0, packPosition(64, 32), packScale(40, 16), packScale(40, 16), packAngle(360), packAngle(0),
        0, packTiming(4, 0), 56, 38, 2, 50, 29, 0, 1, 0,
        packPosition(64, 32), packScale(40, 16), packScale(40, 16), packAngle(360), packAngle(0), 0, packTiming(4, 0), 56, 38, 4,
        50, 29, 0, 1, 0, packPosition(64, 32), packScale(40, 16), packScale(40, 16), packAngle(360), packAngle(0),
        0, packTiming(4, 0), 56, 33, 3, 50, 29, 0, 2, 16384,
        packOffset(0, 0), packOffset(0, 8), 0, packTiming(1, 0), 32, 33, 6, 50, 29, 0,
        2, 16384, packOffset(0, 0), packOffset(0, 8), 0, packTiming(1, 0), 32, 33, 9, 50,
        29, 0, 2, 16384, packOffset(0, 0), packOffset(0, 8), 0, packTiming(1, 0), 32, 33,
        12, 50, 29, 0, 2, 16384, packOffset(0, 0), packOffset(0, 8), 0, packTiming(1, 0),
        32, 33, 15, 50, 29, 0, 2, 16384, packOffset(0, 0), packOffset(0, 8),
        0, packTiming(1, 0), 32, 33, 18, 50, 29, 0, 2, 16384,
        packOffset(0, 0), packOffset(0, 8), 0, packTiming(1, 0), 32, 33, 21, 50, 29, 0,
        2, 16384, packOffset(0, 0), packOffset(0, 8), 0, packTiming(1, 0), 32, 33, 24, 50,
        29, 0, 2, 16384, packOffset(0, 0), packOffset(0, 8), 0, packTiming(1, 0), 32, 33,
        27, 50, 29, 0, 2, 16384, packOffset(0, 0), packOffset(0, 8), 0, packTiming(1, 0),
        32, 33, 30, 50, 29, 0, 2, 16384, packOffset(0, 0), packOffset(0, 8),
        0, packTiming(1, 0), 32, 33, 33, 50, 29, 0, 2, 16384,
        packOffset(0, 0), packOffset(0, 8), 0, packTiming(1, 0), 32, 33, 36, 50, 29, 0,
        2, 16384, packOffset(0, 0), packOffset(0, 8), 0, packTiming(1, 0), 32, 33, 39, 50,
        29, 0, 2, 16384, packOffset(0, 0), packOffset(0, 8), 0, packTiming(1, 0), 32, 33,
        42, 50, 29, 0, 2, 16384, packOffset(0, 0), packOffset(0, 8), 0, packTiming(1, 0),
        32, 33, 45, 50, 29, 0, 2, 16384, packOffset(0, 0), packOffset(0, 8),
        0, packTiming(1, 0), 32, 33, 48, 50, 29, 0, 2, 16384,
        packOffset(0, 0), packOffset(0, 8), 0, packTiming(1, 0), 32, 33, 51, 50, 29, 0,
        2, 16384, packOffset(0, 0), packOffset(0, 8), 0, packTiming(1, 0), 32, 7, 64, 23,
        30, 16, 1, 15, 2, 1, 33, 0, 50, 29,
        3, 0, 0, packPosition(32, 32), packPosition(-20, 0), 0, packTiming(4, 0), 165, 33, 20,
        50, 29, 2, 0, 0, packPosition(96, 32), packPosition(20, 0), 0, packTiming(4, 0), 165,
        33, 20, 50, 29, 2, 0, 0, packPosition(40, 80), packPosition(-20, 0), 0,
        packTiming(4, 0), 165, 33, 40, 50, 29, 3, 0, 0, packPosition(64, 56),
        packPosition(0, 0), 0, packTiming(4, 0), 125, 33, 40, 50, 29, 4, 0,
        0, packPosition(88, 80), packPosition(20, 0), 0, packTiming(4, 0), 125, 44, 0, 21, 0,
        1, 16, 44, 20, 22, 0, 1, 16, 44, 20,
        23, 0, 1, 16, 44, 40, 24, 0, 1, 16,
        44, 40, 25, 0, 1, 16, 33, 60, 50, 29,
        5, 0, 0, packPosition(40, 8), packPosition(56, 16), 0, packTiming(4, 0), 105, 33, 60,
        50, 29, 4, 0, 0, packPosition(24, 40), packPosition(48, -16), 0, packTiming(4, 0), 105,
        33, 60, 50, 29, 6, 0, 0, packPosition(104, 56), packPosition(-48, 24), 0,
        packTiming(4, 0), 105, 33, 60, 50, 29, 7, 0, 0, packPosition(88, 56),
        packPosition(-24, -48), 0, packTiming(4, 0), 105, 33, 60, 50, 29, 7, 0,
        0, packPosition(24, 88), packPosition(16, -44), 0, packTiming(4, 0), 105, 33, 60, 50, 29,
        6, 0, 0, packPosition(104, 88), packPosition(16, -44), 0, packTiming(4, 0), 105, 33, 60,
        50, 29, 6, 0, 0, packPosition(72, 80), packPosition(0, -48), 0, packTiming(4, 0), 105,
        33, 60, 50, 29, 5, 0, 0, packPosition(56, 72), packPosition(-48, -24), 0,
        packTiming(4, 0), 105, 33, 60, 50, 29, 4, 0, 0, packPosition(72, 64),
        packPosition(48, 24), 0, packTiming(4, 0), 105, 44, 60, 26, 0, 1, 16,
        44, 60, 27, 0, 1, 16, 44, 60, 28, 0,
        1, 16, 44, 60, 29, 0, 1, 16, 44, 60,
        30, 0, 1, 16, 44, 60, 31, 0, 1, 16,
        44, 60, 32, 0, 1, 16, 44, 60, 33, 0,
        1, 16, 44, 60, 34, 0, 1, 16, 1, -1,
        24, 0, 16, 1, 15, 2, 1, 7, 30, 51,
        0, 0, 1, -1, 0,
    };

    /**
     * This script has the same layout as runFrames. Only the packOffset arguments, the first pair
     * of values after each 213, and the packAnchor slots differ. Within it, the value after each
     * 46 is 39 more than the value after its 45 group: 20 to 59, 25 to 64, 30 to 69, 35 to 74 and
     * 50 to 89. The two groups at 50 carry indices 5 and 6, and both 46 groups sit at 89.
     */
    public static final int[] walkFrames = {
        16, 43, 255, 255, 255, 3, 31, 0, 40, 30,
        2, 0, 0, packOffset(163, 61), 1, packAnchor(0, 0), 0, 31, 5, 40,
        30, 1, 0, 0, packOffset(221, 69), 1, packAnchor(0, 0), 0, 31, 10,
        40, 30, 0, 0, 0, packOffset(220, 93), 1, packAnchor(0, 0), 0, 31,
        15, 40, 30, 3, 0, 0, packOffset(153, 90), 1, packAnchor(0, 0), 0,
        31, 30, 40, 30, 4, 0, 0, packOffset(186, 100), 1, packAnchor(0, 0),
        0, 45, 20, 40, 213, 83, 61, 250, 9, 1,
        0, 46, 59, 1, 45, 25, 40, 213, 181, 59,
        250, 9, 2, 0, 46, 64, 2, 45, 30, 40,
        213, 180, -20, 250, 9, 3, 0, 46, 69, 3,
        45, 35, 40, 213, 73, 10, 250, 9, 4, 0,
        46, 74, 4, 45, 50, 40, 213, 143, 0, 250,
        9, 5, 0, 45, 50, 40, 213, 143, 40, 250,
        9, 6, 0, 46, 89, 5, 46, 89, 6, 1,
        -1, 47, 24, 0, 30, 24, 0, 16, 51, 0,
        0, 1, -1, 0,
    };

    /**
     * This is walkFrames with different packOffset values and different first values after each
     * 213, which are negative here in every group, for example -203 against 83. Where walkFrames
     * has packAnchor(0, 0), this script has a plain 0. A change to the shared layout must be made
     * in both scripts.
     */
    public static final int[] runFrames = {
        16, 43, 255, 255, 255, 3, 31, 0, 40, 30,
        2, 0, 0, packOffset(28, 57), 1, 0, 0, 31, 5, 40,
        30, 1, 0, 0, packOffset(114, 89), 1, 0, 0, 31, 10,
        40, 30, 0, 0, 0, packOffset(101, 50), 1, 0, 0, 31,
        15, 40, 30, 3, 0, 0, packOffset(27, 99), 1, 0, 0,
        31, 30, 40, 30, 4, 0, 0, packOffset(60, 91), 1, 0,
        0, 45, 20, 40, 213, -203, 71, 250, 9, 1,
        0, 46, 59, 1, 45, 25, 40, 213, -71, 80,
        250, 9, 2, 0, 46, 64, 2, 45, 30, 40,
        213, -40, -10, 250, 9, 3, 0, 46, 69, 3,
        45, 35, 40, 213, -205, -20, 250, 9, 4, 0,
        46, 74, 4, 45, 50, 40, 213, -123, 0, 250,
        9, 5, 0, 45, 50, 40, 213, -123, 40, 250,
        9, 6, 0, 46, 89, 5, 46, 89, 6, 1,
        -1, 47, 24, 0, 30, 24, 0, 16, 51, 0,
        0, 1, -1, 0,
    };

    /**
     * This is the shortest script and the only one without 16, 51, 0, 0 before its closing 1, -1,
     * 0. Its group beginning 18 holds -6, -6, 6, which is the reverse of the 6, -6, -6 in
     * idleFrames. It opens with two groups of the form 16, k, 255, 255, 255, 3, for k equal to 0
     * and 4.
     */
    public static final int[] victoryFrames2 = {
        16, 0, 255, 255, 255, 3, 16, 4, 255, 255,
        255, 3, 1, -1, 18, 0, -6, -6, 6, 0,
        16, 1, -1, 50, 0, 0, 8, 0, 221, 6,
        0, 3, -1, 13, 14, 1, -1, 0,
    };
}
