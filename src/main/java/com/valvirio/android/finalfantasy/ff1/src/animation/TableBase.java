/*
 * Holds six int sequences as public static arrays, filled once when the class is initialized from
 * literal numbers mixed with the results of position, offset, color, damage, extraColor, hitMoment
 * and shake, plus the defaultColor constant. Those helpers and the constant are inherited from
 * SpriteFrameTable, so they must be static and give values that fit an int. Nothing here reads the
 * arrays; other code indexes them. No entry carries a length or separator of its own, and every
 * table ends with the same three values 1, -1, 0.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation;

// Frame command tables, each stored as a flat sequence of ints.
public class TableBase extends SpriteFrameTable
{
    /**
     * The opening holds four blocks of three rows led by 37. Their positions step by (-2, -4) from
     * (0, 0) to (-4, -8), and their last values climb by 30 from 0 to 330. Each block is followed
     * by three rows led by 53, whose last values halve from 100 to 50 to 25 while their third
     * values count down, for example 3, 2, 1. Across the four blocks those third values cover 1 to
     * 12 once each. Every row led by 37 here is twelve ints wide. In the long list further down,
     * the second values never decrease and repeat at 40, 44, 48, 50, 60 and 64.
     */
    public static final int[] frameTableA = {
        54, 0, 0, 50, 0, 0, 8, 0, 315, 17, 0, defaultColor, 16, 0, 16, 1, -1,
        31, 0, 79, 188, 0, 2, 7, position(0, 0), 1, 0, 0, 1, -1,
        37, 0, 79, 188, 0, 0, 3, position(0, 0), 0, offset(4, 0), 39, 0,
        37, 0, 79, 188, 0, 0, 3, position(-2, -4), 0, offset(4, 0), 39, 30,
        37, 0, 79, 188, 0, 0, 3, position(-4, -8), 0, offset(4, 0), 39, 60,
        53, 0, 3, 100,
        53, 0, 2, 50,
        53, 0, 1, 25,
        37, 0, 79, 188, 0, 0, 3, position(0, 0), 0, offset(4, 0), 39, 90,
        37, 0, 79, 188, 0, 0, 3, position(-2, -4), 0, offset(4, 0), 39, 120,
        37, 0, 79, 188, 0, 0, 3, position(-4, -8), 0, offset(4, 0), 39, 150,
        53, 0, 6, 100,
        53, 0, 5, 50,
        53, 0, 4, 25,
        37, 0, 79, 188, 0, 0, 3, position(0, 0), 0, offset(4, 0), 39, 180,
        37, 0, 79, 188, 0, 0, 3, position(-2, -4), 0, offset(4, 0), 39, 210,
        37, 0, 79, 188, 0, 0, 3, position(-4, -8), 0, offset(4, 0), 39, 240,
        53, 0, 9, 100,
        53, 0, 8, 50,
        53, 0, 7, 25,
        37, 0, 79, 188, 0, 0, 3, position(0, 0), 0, offset(4, 0), 39, 270,
        37, 0, 79, 188, 0, 0, 3, position(-2, -4), 0, offset(4, 0), 39, 300,
        37, 0, 79, 188, 0, 0, 3, position(-4, -8), 0, offset(4, 0), 39, 330,
        53, 0, 12, 100,
        53, 0, 11, 50,
        53, 0, 10, 25,
        1, -1,
        31, 0, 79, 188, 0, 5, 1, position(0, 0), 1, offset(4, 0), 198,
        44, 0, 1, 0, 1, 16, 18, 0, -10, -10, -10, 0,
        32, 7, 20,
        44, 146, 1, 1, 0,
        32, 55, 0, 79, 188, 0, 4, 1, color(-4875, 0), 0, offset(0, 0), 40, 0,
        37, 32, 79, 188, 0, 3, 1, color(-241, 0), 0, offset(2, 21), 40, 1,
        37, 48, 79, 188, 0, 3, 1, color(0, 0), 0, offset(4, 0), 40, 2,
        37, 93, 79, 188, 0, 3, 1, color(0, 0), 0, offset(2, 21), 40, 3,
        55, 93, 79, 188, 0, 3, 1, color(-2605, 0), 0, offset(2, 21), 40, 3,
        55, 163, 79, 188, 0, 4, 1, color(2445, 0), 0, offset(0, 0), 40, 4,
        7, 25,
        29, 15, 5,
        31, 0, 79, 188, 0, 1, 0, position(40, 30), 1, offset(0, 0), 0,
        31, 5, 79, 188, 0, 1, 0, position(60, 60), 1, offset(0, 0), 0,
        31, 8, 79, 188, 0, 1, 0, position(80, 80), 1, offset(0, 0), 0,
        31, 10, 79, 188, 0, 1, 0, position(130, 40), 1, offset(0, 0), 0,
        31, 13, 79, 188, 0, 1, 0, position(180, 90), 1, offset(0, 0), 0,
        37, 19, 79, 188, 0, 1, 0, color(220, 80), 0, offset(0, 0), 41, 50,
        37, 21, 79, 188, 0, 1, 0, color(180, 20), 0, offset(0, 0), 41, 80,
        31, 22, 79, 188, 0, 1, 0, position(210, 100), 1, offset(0, 0), 0,
        31, 24, 79, 188, 0, 1, 0, position(230, 20), 1, offset(0, 0), 0,
        31, 27, 79, 188, 0, 1, 0, position(190, 100), 1, offset(0, 0), 0,
        37, 29, 79, 188, 0, 1, 0, color(220, 20), 0, offset(0, 0), 41, 70,
        31, 31, 79, 188, 0, 1, 0, position(185, 90), 1, offset(0, 0), 0,
        31, 33, 79, 188, 0, 1, 0, position(215, 20), 1, offset(0, 0), 0,
        31, 34, 79, 188, 0, 1, 0, position(185, 100), 1, offset(0, 0), 0,
        31, 35, 79, 188, 0, 1, 0, position(230, 20), 1, offset(0, 0), 0,
        37, 36, 79, 188, 0, 1, 0, color(180, 20), 0, offset(0, 0), 41, 50,
        31, 37, 79, 188, 0, 1, 0, position(220, 50), 1, offset(0, 0), 0,
        37, 38, 79, 188, 0, 1, 0, color(220, 100), 0, offset(0, 0), 41, 80,
        31, 39, 79, 188, 0, 1, 0, position(240, 90), 1, offset(0, 0), 0,
        31, 40, 79, 188, 0, 1, 0, position(195, 90), 1, offset(0, 0), 0,
        31, 40, 79, 188, 0, 1, 0, position(205, 20), 1, offset(0, 0), 0,
        37, 41, 79, 188, 0, 1, 0, color(190, 20), 0, offset(0, 0), 41, 50,
        31, 42, 79, 188, 0, 1, 0, position(185, 100), 1, offset(0, 0), 0,
        31, 43, 79, 188, 0, 1, 0, position(220, 70), 1, offset(0, 0), 0,
        31, 44, 79, 188, 0, 1, 0, position(240, 50), 1, offset(0, 0), 0,
        37, 44, 79, 188, 0, 1, 0, color(200, 90), 0, offset(0, 0), 41, 70,
        31, 45, 79, 188, 0, 1, 0, position(210, 30), 1, offset(0, 0), 0,
        31, 46, 79, 188, 0, 1, 0, position(190, 20), 1, offset(0, 0), 0,
        37, 47, 79, 188, 0, 1, 0, color(200, 20), 0, offset(0, 0), 41, 80,
        31, 48, 79, 188, 0, 1, 0, position(240, 30), 1, offset(0, 0), 0,
        31, 48, 79, 188, 0, 1, 0, position(235, 120), 1, offset(0, 0), 0,
        37, 50, 79, 188, 0, 1, 0, color(225, 20), 0, offset(0, 0), 41, 70,
        37, 50, 79, 188, 0, 1, 0, color(190, 60), 0, offset(0, 0), 41, 50,
        37, 51, 79, 188, 0, 1, 0, color(240, 100), 0, offset(0, 0), 41, 80,
        37, 52, 79, 188, 0, 1, 0, color(200, 80), 0, offset(0, 0), 41, 80,
        37, 53, 79, 188, 0, 1, 0, color(180, 70), 0, offset(0, 0), 41, 40,
        37, 57, 79, 188, 0, 1, 0, color(220, 50), 0, offset(0, 0), 41, 80,
        37, 60, 79, 188, 0, 1, 0, color(240, 50), 0, offset(0, 0), 41, 80,
        37, 60, 79, 188, 0, 1, 0, color(200, 20), 0, offset(0, 0), 41, 80,
        37, 62, 79, 188, 0, 1, 0, color(180, 70), 0, offset(0, 0), 41, 70,
        37, 64, 79, 188, 0, 1, 0, color(230, 90), 0, offset(0, 0), 41, 70,
        37, 64, 79, 188, 0, 1, 0, color(210, 30), 0, offset(0, 0), 41, 70,
        37, 65, 79, 188, 0, 1, 0, color(235, 120), 0, offset(0, 0), 41, 70,
        37, 66, 79, 188, 0, 1, 0, color(180, 20), 0, offset(0, 0), 41, 70,
        37, 67, 79, 188, 0, 1, 0, color(180, 20), 0, offset(0, 0), 41, 70,
        7, 60,
        1, -1,
        47, 0, 0, 30,
        16, 0, 32, 51, 0, 0,
        1, -1, 0
    };
    /**
     * The first eleven values equal those at the head of frameTableA with its six-int group 50, 0,
     * 0, 8, 0, 315 left out. This table instead has two groups of that shape, ending 332 and 316,
     * with a lone 3 between them. The four blocks of rows led by 37 and 53 repeat frameTableA's
     * layout, positions and 30-step last values, with 63 as the second value and 82, 190 in place
     * of 79, 188. Only this table calls damage, in the first row after the blocks.
     */
    public static final int[] frameTableB = {
        54, 0, 0, 17, 0, defaultColor, 16, 0, 16, 1, -1,
        2, 6, 7,
        50, 0, 0, 8, 0, 332,
        3,
        50, 0, 0, 8, 0, 316,
        31, 0, 82, 190, 0, 0, 7, position(0, 0), 1, 0, 0,
        37, 63, 82, 190, 0, 1, 3, position(0, 0), 0, offset(4, 0), 39, 0,
        37, 63, 82, 190, 0, 1, 3, position(-2, -4), 0, offset(4, 0), 39, 30,
        37, 63, 82, 190, 0, 1, 3, position(-4, -8), 0, offset(4, 0), 39, 60,
        53, 63, 3, 100,
        53, 63, 2, 50,
        53, 63, 1, 25,
        37, 63, 82, 190, 0, 1, 3, position(0, 0), 0, offset(4, 0), 39, 90,
        37, 63, 82, 190, 0, 1, 3, position(-2, -4), 0, offset(4, 0), 39, 120,
        37, 63, 82, 190, 0, 1, 3, position(-4, -8), 0, offset(4, 0), 39, 150,
        53, 63, 6, 100,
        53, 63, 5, 50,
        53, 63, 4, 25,
        37, 63, 82, 190, 0, 1, 3, position(0, 0), 0, offset(4, 0), 39, 180,
        37, 63, 82, 190, 0, 1, 3, position(-2, -4), 0, offset(4, 0), 39, 210,
        37, 63, 82, 190, 0, 1, 3, position(-4, -8), 0, offset(4, 0), 39, 240,
        53, 63, 9, 100,
        53, 63, 8, 50,
        53, 63, 7, 25,
        37, 63, 82, 190, 0, 1, 3, position(0, 0), 0, offset(4, 0), 39, 270,
        37, 63, 82, 190, 0, 1, 3, position(-2, -4), 0, offset(4, 0), 39, 300,
        37, 63, 82, 190, 0, 1, 3, position(-4, -8), 0, offset(4, 0), 39, 330,
        53, 63, 12, 100,
        53, 63, 11, 50,
        53, 63, 10, 25,
        4, 1, -1,
        31, 0, 82, 190, 0, 2, 2, position(17, 20), 1, damage(4, 0), 200,
        29, 20, 6,
        31, 50, 82, 190, 1, 0, 2, position(-30, 10), 1, offset(4, 0), 400,
        45, 0, 82, 209,
        85, 5, 300,
        9, 1, 0,
        46, 480,
        1, 7, 485,
        1, -1,
        29, 0, 10,
        1, -1,
        10, 12, -1, -1, 0,
        1, -1,
        15, 0,
        16, 51, 0, 0,
        1, -1, 0
    };

    /**
     * The figure 110 appears in the rows that start with 47, 6, 10, 30 and 16, so those rows share
     * one value. The two rows led by 52 both carry four 255 values. They differ in their second
     * value, 80 against 112, and only the first has a trailing 0.
     */
    public static final int[] frameTableC = {
        18, 0, 0, -16, -16, 0, 16,
        1, -1,
        50, 0, 0, 8, 0, 323,
        18, 0, 8, -8, -8,
        6, 8,
        10, 0, 15,
        6, 0,
        29, 15, 13,
        52, 80, 255, 255, 255, 255, 0,
        33, 32,
        47, 110,
        6, 30, 110,
        6, 8,
        10, 110,
        15, -1, 0,
        30, 110, 0,
        16, 51, 110, 0,
        52, 112, 255, 255, 255, 255,
        1, 32, 32,
        1, -1, 0
    };
    /**
     * The shortest table. The group 10, 0, 15 appears twice, the second time followed by -1, 0.
     * Its single row led by 31 uses 60, 77 and a fifth value of 2, where the rows of the other
     * tables use 79, 188 and the like.
     */
    public static final int[] frameTableD = {
        8, 0, 177,
        10, 0, 15,
        6, 0,
        31, 0, 60, 77, 2, 0, 5, position(0, 0), 1, 0, 0,
        1, -1,
        10, 0, 15, -1, 0,
        1, -1, 0
    };
    /**
     * The three rows led by 32 are identical except for the second argument of position, which
     * rises by 32 from 32 to 64 to 96 with x fixed at -24. Each row is twelve ints wide, including
     * the extraColor and offset values. The closing run 1, -1, 51, 0, 0, 1, -1, 0 matches the end
     * of frameTableF.
     */
    public static final int[] frameTableE = {
        50, 0, 0, 8, 0, 325,
        32, 0, 83, 191, 0, 0, 0, position(-24, 32), 0, extraColor(4, 0), offset(4, 0), 75,
        32, 0, 83, 191, 0, 0, 0, position(-24, 64), 0, extraColor(4, 0), offset(4, 0), 75,
        32, 0, 83, 191, 0, 0, 0, position(-24, 96), 0, extraColor(4, 0), offset(4, 0), 75,
        1, -1,
        51, 0, 0,
        1, -1, 0
    };
    /**
     * The row led by 31 after the lone 42 repeats position(-64, 0), the second position given in
     * the row led by 35, so the two must be edited together to stay equal. The seven rows led by
     * 37 that follow have second values rising from 49 to 60. Their positions run from (0, 0) to
     * (52, 5), and their last values stay between 60 and 90.
     */
    public static final int[] frameTableF = {
        50, 0, 0,
        31, 0, 77, 180, 0, 1, 5, position(0, 0), 1, hitMoment(3, 0), 0,
        41, 0, 1, 1, 5, 1, 16,
        10, 8, 0, 326,
        35, 0, 84, 192, 0, 0, 3, position(0, 0), 5, position(-64, 0), 1, shake(0, 0),
        42,
        31, 47, 84, 192, 0, 1, 5, position(-64, 0), 1, 0, 0,
        37, 49, 77, 180, 0, 1, 5, position(0, 0), 0, hitMoment(0, 0), 38, 80,
        37, 52, 77, 180, 0, 1, 5, position(12, -8), 0, hitMoment(0, 0), 38, 80,
        37, 54, 77, 180, 0, 1, 5, position(17, 4), 0, hitMoment(0, 0), 38, 90,
        37, 55, 77, 180, 0, 1, 5, position(23, 2), 0, hitMoment(0, 0), 38, 70,
        37, 56, 77, 180, 0, 1, 5, position(33, -7), 0, hitMoment(0, 0), 38, 60,
        37, 58, 77, 180, 0, 1, 5, position(44, 0), 0, hitMoment(0, 0), 38, 80,
        37, 60, 77, 180, 0, 1, 5, position(52, 5), 0, hitMoment(0, 0), 38, 70,
        1, -1,
        51, 0, 0,
        1, -1, 0
    };
}
