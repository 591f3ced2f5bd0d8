/*
 * Fixed integer scripts, one public static array per battle effect, built once when the class
 * loads; the only work done here is calling the offset, point, duration, size, angle and ratio
 * helpers and reading BLACK, all inherited from BattleSequenceTables. Each array is a flat run of
 * rows. Within this file, rows with the same leading value have the same length: every row led by
 * 31 has eleven entries, 33 has twelve, 38 has fifteen and 18 has seven. Most tables share the
 * opening 17, 0, BLACK, 16, 0, 16, 1, -1, and every array ends in 0. Positions are implicit, so
 * adding or dropping one value shifts every later row.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation;

// Animation command scripts for battle effects; unlisted slots are zero.
public class EffectTable extends BattleSequenceTables {
	/**
	 * Two rows led by 31 differ only in their second value (0 then 28), their fifth value (1 then
	 * 0) and their offset, which goes from (0, -2) back to (0, 0). The array ends with the closing
	 * run 1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0, which spellFrames, itemFrames, statusFrames and
	 * victoryFrames also use.
	 */
	public static final int[] attackFrames = {
		17, 0, BLACK, 16, 0, 16, 1, -1,
		8, 8, 182, 50, 8, 0,
		31, 0, 0, 0, 1, 0, 6, offset(0, -2), 1, 0, 0,
		31, 28, 0, 0, 0, 0, 6, offset(0, 0), 1, 0, 0,
		1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0
	};
	/**
	 * The first row led by 31 is the only one here with an offset and a duration(1, 0). The
	 * fourteen rows after the two 44 rows each place one piece at a fixed point(x, y). Their sixth
	 * value is 1 for the first seven rows and 2 for the last seven, so moving a piece means
	 * changing only that row's point call.
	 */
	public static final int[] spellFrames = {
		17, 0, BLACK, 16, 0, 16, 1, -1,
		7, 8, 50, 0, 0, 8, 0, 189,
		31, 0, 3, 1, 0, 3, 0, offset(120, 8), 0, duration(1, 0), 0,
		44, 0, 1, 0, 1, 50,
		44, 57, 1, 1, 0, 50,
		31, 27, 3, 1, 0, 1, 0, point(64, 72), 0, 0, 0,
		31, 37, 3, 1, 0, 1, 0, point(96, 40), 0, 0, 0,
		31, 39, 3, 1, 0, 1, 0, point(32, 28), 0, 0, 0,
		31, 46, 3, 1, 0, 1, 0, point(108, 56), 0, 0, 0,
		31, 56, 3, 1, 0, 1, 0, point(28, 88), 0, 0, 0,
		31, 66, 3, 1, 0, 1, 0, point(92, 64), 0, 0, 0,
		31, 65, 3, 1, 0, 1, 0, point(20, 48), 0, 0, 0,
		31, 29, 3, 1, 0, 2, 0, point(44, 56), 0, 0, 0,
		31, 64, 3, 1, 0, 2, 0, point(84, 92), 0, 0, 0,
		31, 19, 3, 1, 0, 2, 0, point(24, 64), 0, 0, 0,
		31, 41, 3, 1, 0, 2, 0, point(104, 72), 0, 0, 0,
		31, 59, 3, 1, 0, 2, 0, point(40, 72), 0, 0, 0,
		31, 26, 3, 1, 0, 2, 0, point(80, 48), 0, 0, 0,
		31, 66, 3, 1, 0, 2, 0, point(52, 88), 0, 0, 0,
		1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0
	};
	/**
	 * The rows led by 31 step the offset by four units: (0, 4), (-4, 4), (0, 4), (4, 4), then (0,
	 * 8). Their fifth value alternates between 1 and 2. The last row differs in its fourth value
	 * (38 instead of 2) and is the only one carrying duration(1, 0).
	 */
	public static final int[] itemFrames = {
		17, 0, BLACK, 16, 0, 16, 1, -1,
		50, 0, 0, 8, 0, 197,
		31, 0, 4, 2, 0, 0, 6, offset(0, 0), 1, 0, 0,
		31, 22, 4, 2, 1, 0, 6, offset(0, 4), 1, 0, 0,
		31, 22, 4, 2, 2, 0, 6, offset(-4, 4), 1, 0, 0,
		31, 22, 4, 2, 1, 0, 6, offset(0, 4), 268435457, 0, 0,
		31, 22, 4, 2, 2, 0, 6, offset(4, 4), 268435457, 0, 0,
		31, 46, 4, 38, 2, 0, 6, offset(0, 8), 1, duration(1, 0), 0,
		1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0
	};
	/**
	 * Puts 54, 0, 0 in front of the shared opening. Eight rows led by 33 run from offset(0, 0) to
	 * each of the four points 24 units out along an axis, once with second value 0 and once with
	 * 12. Rows led by 31 then sit at those same four points, first with final value 20 and then
	 * with 8. Rows led by 38 pair size(24, 24) with size(0, 0), using start angles 0, 90, 180 and
	 * 270, each with an end angle 68 higher; this set of four is given twice.
	 */
	public static final int[] magicFrames = {
		54, 0, 0, 17, 0, BLACK, 16, 0, 16, 1, -1,
		50, 0, 0, 8, 0, 204,
		33, 0, 6, 8, 0, 1, 5, offset(0, 0), offset(0, -24), 1, duration(4, 0), 20,
		33, 0, 6, 8, 0, 1, 5, offset(0, 0), offset(24, 0), 1, duration(4, 0), 20,
		33, 0, 6, 8, 0, 1, 5, offset(0, 0), offset(0, 24), 1, duration(4, 0), 20,
		33, 0, 6, 8, 0, 1, 5, offset(0, 0), offset(-24, 0), 1, duration(4, 0), 20,
		33, 12, 6, 8, 0, 1, 5, offset(0, 0), offset(0, -24), 1, duration(4, 0), 20,
		33, 12, 6, 8, 0, 1, 5, offset(0, 0), offset(24, 0), 1, duration(4, 0), 20,
		33, 12, 6, 8, 0, 1, 5, offset(0, 0), offset(0, 24), 1, duration(4, 0), 20,
		33, 12, 6, 8, 0, 1, 5, offset(0, 0), offset(-24, 0), 1, duration(4, 0), 20,
		31, 20, 6, 8, 0, 1, 5, offset(0, -24), 1, duration(4, 0), 20,
		31, 20, 6, 8, 0, 1, 5, offset(24, 0), 1, duration(4, 0), 20,
		31, 20, 6, 8, 0, 1, 5, offset(0, 24), 1, duration(4, 0), 20,
		31, 20, 6, 8, 0, 1, 5, offset(-24, 0), 1, duration(4, 0), 20,
		31, 32, 6, 8, 0, 1, 5, offset(0, -24), 1, duration(4, 0), 8,
		31, 32, 6, 8, 0, 1, 5, offset(24, 0), 1, duration(4, 0), 8,
		31, 32, 6, 8, 0, 1, 5, offset(0, 24), 1, duration(4, 0), 8,
		31, 32, 6, 8, 0, 1, 5, offset(-24, 0), 1, duration(4, 0), 8,
		38, 40, 6, 8, 0, 1, 5, offset(0, 0), size(24, 24), size(0, 0), angle(0), angle(68), 1, duration(4, 0), 24,
		38, 40, 6, 8, 0, 1, 5, offset(0, 0), size(24, 24), size(0, 0), angle(90), angle(158), 1, duration(4, 0), 24,
		38, 40, 6, 8, 0, 1, 5, offset(0, 0), size(24, 24), size(0, 0), angle(180), angle(248), 1, duration(4, 0), 24,
		38, 40, 6, 8, 0, 1, 5, offset(0, 0), size(24, 24), size(0, 0), angle(270), angle(338), 1, duration(4, 0), 24,
		38, 40, 6, 8, 0, 1, 5, offset(0, 0), size(24, 24), size(0, 0), angle(0), angle(68), 1, duration(4, 0), 24,
		38, 40, 6, 8, 0, 1, 5, offset(0, 0), size(24, 24), size(0, 0), angle(90), angle(158), 1, duration(4, 0), 24,
		38, 40, 6, 8, 0, 1, 5, offset(0, 0), size(24, 24), size(0, 0), angle(180), angle(248), 1, duration(4, 0), 24,
		38, 40, 6, 8, 0, 1, 5, offset(0, 0), size(24, 24), size(0, 0), angle(270), angle(338), 1, duration(4, 0), 24,
		1, -1,
		52, 0, 255, 255, 255, 255, 0, 8, 8,
		1, -1,
		47, 0, 5, 30, 0, 0, 16, 30, 0, 6, 16,
		52, 0, 255, 255, 255, 255, 1, 16, 16,
		51, 0, 0, 1, -1, 0
	};
	/**
	 * Matches magicFrames row for row, except that the third, fourth and sixth values are 5, 3 and
	 * 0 instead of 6, 8 and 1. The closing part also differs: a single 18 row and a seven-entry 47
	 * row take the place of the 52 rows.
	 */
	public static final int[] summonFrames = {
		54, 0, 0, 17, 0, BLACK, 16, 0, 16, 1, -1,
		50, 0, 0, 8, 0, 204,
		33, 0, 5, 3, 0, 0, 5, offset(0, 0), offset(0, -24), 1, duration(4, 0), 20,
		33, 0, 5, 3, 0, 0, 5, offset(0, 0), offset(24, 0), 1, duration(4, 0), 20,
		33, 0, 5, 3, 0, 0, 5, offset(0, 0), offset(0, 24), 1, duration(4, 0), 20,
		33, 0, 5, 3, 0, 0, 5, offset(0, 0), offset(-24, 0), 1, duration(4, 0), 20,
		33, 12, 5, 3, 0, 0, 5, offset(0, 0), offset(0, -24), 1, duration(4, 0), 20,
		33, 12, 5, 3, 0, 0, 5, offset(0, 0), offset(24, 0), 1, duration(4, 0), 20,
		33, 12, 5, 3, 0, 0, 5, offset(0, 0), offset(0, 24), 1, duration(4, 0), 20,
		33, 12, 5, 3, 0, 0, 5, offset(0, 0), offset(-24, 0), 1, duration(4, 0), 20,
		31, 20, 5, 3, 0, 0, 5, offset(0, -24), 1, duration(4, 0), 20,
		31, 20, 5, 3, 0, 0, 5, offset(24, 0), 1, duration(4, 0), 20,
		31, 20, 5, 3, 0, 0, 5, offset(0, 24), 1, duration(4, 0), 20,
		31, 20, 5, 3, 0, 0, 5, offset(-24, 0), 1, duration(4, 0), 20,
		31, 32, 5, 3, 0, 0, 5, offset(0, -24), 1, duration(4, 0), 8,
		31, 32, 5, 3, 0, 0, 5, offset(24, 0), 1, duration(4, 0), 8,
		31, 32, 5, 3, 0, 0, 5, offset(0, 24), 1, duration(4, 0), 8,
		31, 32, 5, 3, 0, 0, 5, offset(-24, 0), 1, duration(4, 0), 8,
		38, 40, 5, 3, 0, 0, 5, offset(0, 0), size(24, 24), size(0, 0), angle(0), angle(68), 1, duration(4, 0), 24,
		38, 40, 5, 3, 0, 0, 5, offset(0, 0), size(24, 24), size(0, 0), angle(90), angle(158), 1, duration(4, 0), 24,
		38, 40, 5, 3, 0, 0, 5, offset(0, 0), size(24, 24), size(0, 0), angle(180), angle(248), 1, duration(4, 0), 24,
		38, 40, 5, 3, 0, 0, 5, offset(0, 0), size(24, 24), size(0, 0), angle(270), angle(338), 1, duration(4, 0), 24,
		38, 40, 5, 3, 0, 0, 5, offset(0, 0), size(24, 24), size(0, 0), angle(0), angle(68), 1, duration(4, 0), 24,
		38, 40, 5, 3, 0, 0, 5, offset(0, 0), size(24, 24), size(0, 0), angle(90), angle(158), 1, duration(4, 0), 24,
		38, 40, 5, 3, 0, 0, 5, offset(0, 0), size(24, 24), size(0, 0), angle(180), angle(248), 1, duration(4, 0), 24,
		38, 40, 5, 3, 0, 0, 5, offset(0, 0), size(24, 24), size(0, 0), angle(270), angle(338), 1, duration(4, 0), 24,
		1, -1,
		18, 0, 32, 32, 32, 5, 8,
		1, -1,
		47, 0, 5, 30, 0, 5, 16,
		51, 0, 0, 1, -1, 0
	};
	/**
	 * A single short script with neither the shared opening nor the shared closing. It differs
	 * from finishFrames only in its fifth and sixth values: 3 and 4 here, 5 and 6 there.
	 */
	public static final int[] weaponFrames = {
		6, 0, 3, -1, 3, 4, 1, -1, 0
	};
	/**
	 * Three rows led by 31 sit at x offsets 8, -6 and -20 with y 0. The three 44 rows that follow
	 * count up 1, 2, 3 in their third value.
	 */
	public static final int[] statusFrames = {
		17, 0, BLACK, 16, 0, 16, 1, -1,
		50, 0, 0, 8, 0, 214,
		31, 0, 35, 4, 0, 0, 6, offset(8, 0), 1025, 0, 0,
		31, 0, 35, 4, 0, 0, 6, offset(-6, 0), 1025, 0, 0,
		31, 10, 35, 4, 0, 0, 6, offset(-20, 0), 1025, 0, 0,
		44, 8, 1, 1, 0, 22,
		44, 8, 2, 1, 0, 22,
		44, 18, 3, 1, 0, 22,
		1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0
	};
	/**
	 * The 23 row near the start is mirrored by a 24 row with the same next six values near the
	 * end; that 24 row sits inside the usual closing run. The two rows led by 37 differ only in
	 * their last value, 64 versus 192. The point rows form two groups, nine and then ten, each
	 * followed by a bare 3 or 4.
	 */
	public static final int[] battleFrames = {
		17, 0, BLACK, 16, 0, 16, 1, -1,
		50, 0, 0, 8, 0, 223,
		23, 0, 16, 2, 16, 4, 1, 7, 32,
		37, 0, 36, 5, 0, 0, 2, offset(0, 0), 0, ratio(2, 0), 0, 64,
		37, 0, 36, 5, 0, 0, 2, offset(0, 0), 0, ratio(2, 0), 0, 192,
		1, -1,
		7, 5, 2, 3, -1,
		31, 8, 36, 5, 0, 2, 0, point(156, 28), 1, ratio(1, 0), 0,
		31, 8, 36, 5, 0, 2, 0, point(164, 24), 1, ratio(1, 0), 0,
		31, 13, 36, 5, 0, 2, 0, point(200, 28), 1, ratio(1, 0), 0,
		31, 13, 36, 5, 0, 2, 0, point(208, 32), 1, ratio(1, 0), 0,
		31, 11, 36, 5, 0, 2, 0, point(180, 51), 1, ratio(1, 0), 0,
		31, 11, 36, 5, 0, 2, 0, point(190, 60), 1, ratio(1, 0), 0,
		31, 8, 36, 5, 0, 2, 0, point(168, 80), 1, ratio(1, 0), 0,
		31, 8, 36, 5, 0, 2, 0, point(176, 84), 1, ratio(1, 0), 0,
		31, 8, 36, 5, 0, 2, 0, point(184, 75), 1, ratio(1, 0), 0,
		3,
		31, 8, 36, 5, 0, 2, 0, point(32, 40), 1, ratio(1, 0), 0,
		31, 8, 36, 5, 0, 2, 0, point(40, 48), 1, ratio(1, 0), 0,
		31, 12, 36, 5, 0, 2, 0, point(24, 80), 1, ratio(1, 0), 0,
		31, 12, 36, 5, 0, 2, 0, point(32, 84), 1, ratio(1, 0), 0,
		31, 12, 36, 5, 0, 2, 0, point(40, 76), 1, ratio(1, 0), 0,
		31, 9, 36, 5, 0, 2, 0, point(88, 44), 1, ratio(1, 0), 0,
		31, 9, 36, 5, 0, 2, 0, point(96, 40), 1, ratio(1, 0), 0,
		31, 7, 36, 5, 0, 2, 0, point(72, 76), 1, ratio(1, 0), 0,
		31, 7, 36, 5, 0, 2, 0, point(84, 72), 1, ratio(1, 0), 0,
		31, 7, 36, 5, 0, 2, 0, point(88, 80), 1, ratio(1, 0), 0,
		4,
		1, -1,
		24, 0, 16, 2, 16, 4, 1,
		15, 0, 16, 51, 0, 0, 1, -1, 0
	};
	/**
	 * Has no shared opening and starts with two 18 rows. Between the two rows led by 31 at
	 * offset(0, 0) stands 7, 64; the second of those rows adds duration(2, 14) and a final value
	 * of 16. Five rows led by 31 then scatter pieces at small offsets, and three 47 rows close the
	 * script.
	 */
	public static final int[] enemyFrames = {
		18, 0, -18, -18, -18, 0, 16,
		18, 0, -18, -18, -18, 1, 16,
		1, -1,
		50, 0, 0, 8, 0, 225,
		31, 0, 37, 6, 0, 0, 5, offset(0, 0), 1, 0, 0,
		7, 64,
		31, 0, 37, 6, 0, 0, 5, offset(0, 0), 1, duration(2, 14), 16,
		44, 0, 2, 1, 0, 16,
		18, 0, 32, 32, 32, 7, 16,
		18, 0, 26, 26, 26, 0, 16,
		18, 0, 32, 32, 32, 2, 16,
		18, 0, -32, -32, -32, 6, 16,
		1, -1,
		31, 0, 37, 6, 1, 0, 5, offset(12, -8), 1, 0, 0,
		31, 0, 37, 6, 1, 0, 5, offset(8, 12), 1, 0, 0,
		31, 0, 37, 6, 1, 0, 5, offset(-12, -12), 268435457, 0, 0,
		31, 0, 37, 6, 1, 0, 5, offset(-4, -4), 268435457, 0, 0,
		31, 0, 37, 6, 1, 0, 5, offset(-14, 14), 268435457, 0, 0,
		1, -1,
		47, 0, 6, 30, 0, 6, 16,
		47, 12, 1, 30, 12, 1, 16,
		47, 12, 5, 30, 12, 0, 16,
		1, -1,
		51, 0, 0, 1, -1, 0
	};
	/**
	 * Same layout as enemyFrames, with identical scatter rows. It differs in having three 18 rows
	 * at the start, different values and order in the middle 18 rows, and different second and
	 * third 47 rows.
	 */
	public static final int[] bossFrames = {
		18, 0, -18, -18, -18, 0, 16,
		18, 0, -16, -16, -16, 7, 16,
		18, 0, 0, 0, 0, 6, 16,
		1, -1,
		50, 0, 0, 8, 0, 225,
		31, 0, 37, 6, 0, 0, 5, offset(0, 0), 1, 0, 0,
		7, 64,
		31, 0, 37, 6, 0, 0, 5, offset(0, 0), 1, duration(2, 14), 16,
		44, 0, 2, 1, 0, 16,
		18, 0, 26, 26, 26, 0, 16,
		18, 0, 32, 32, 32, 1, 16,
		18, 0, 32, 32, 32, 7, 16,
		18, 0, -32, -32, -32, 6, 16,
		1, -1,
		31, 0, 37, 6, 1, 0, 5, offset(12, -8), 1, 0, 0,
		31, 0, 37, 6, 1, 0, 5, offset(8, 12), 1, 0, 0,
		31, 0, 37, 6, 1, 0, 5, offset(-12, -12), 268435457, 0, 0,
		31, 0, 37, 6, 1, 0, 5, offset(-4, -4), 268435457, 0, 0,
		31, 0, 37, 6, 1, 0, 5, offset(-14, 14), 268435457, 0, 0,
		1, -1,
		47, 0, 6, 30, 0, 6, 16,
		47, 12, 2, 30, 12, 2, 16,
		47, 12, 5, 30, 12, 5, 16,
		1, -1,
		51, 0, 0, 1, -1, 0
	};
	/**
	 * Same shape as weaponFrames, with 5 and 6 in the fifth and sixth places.
	 */
	public static final int[] finishFrames = {
		6, 0, 3, -1, 5, 6, 1, -1, 0
	};
	/**
	 * A 16 row and an extra 1, -1 follow the shared opening. Among the placement rows, the only
	 * row led by 39 has thirteen entries. Second values never decrease (2, 10, 10, 29 up to 37).
	 * The sixth value moves from 0 to 1 to 2 across three groups.
	 */
	public static final int[] victoryFrames = {
		17, 0, BLACK, 16, 0, 16, 1, -1,
		16, 0, 255, 255, 255, 4,
		1, -1,
		50, 0, 0, 8, 0, 217,
		31, 2, 38, 7, 0, 0, 5, offset(0, 0), 1, 0, 0,
		31, 10, 38, 7, 0, 0, 5, offset(0, 0), 1, 0, 0,
		39, 10, 38, 7, 1, 0, 5, offset(0, 0), 0, 130, 1, 0, 0,
		31, 29, 38, 7, 1, 1, 5, offset(10, 10), 1, 0, 0,
		31, 31, 38, 7, 1, 1, 5, offset(-5, -2), 1, 0, 0,
		31, 33, 38, 7, 1, 1, 5, offset(0, 6), 1, 0, 0,
		31, 34, 38, 7, 1, 2, 5, offset(-10, 6), 1, 0, 0,
		31, 36, 38, 7, 1, 2, 5, offset(16, -4), 1, 0, 0,
		31, 37, 38, 7, 1, 2, 5, offset(-5, -12), 1, 0, 0,
		31, 37, 38, 7, 1, 2, 5, offset(-14, -2), 1, 0, 0,
		1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0
	};
}
