/*
 * Holds six constant int sequences, each built once when FrameTable is initialized from literals,
 * the inherited DEFAULT_ARG constant and the inherited pack helpers. Each helper call runs only at
 * that moment, and its result is stored in the array. No code here reads or walks the tables; they
 * are exposed as public fields for other code. Several groups recur across tables, such as the
 * six-value group opening 50, 0, 0, 8, 0, whose last value differs per table (327, 330, 331, 328,
 * 329, 259). Because the fields are final arrays, only the references are fixed; any code holding
 * one can still write its elements.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation;

/*
 * Static int script tables; each one ends with the sequence 1, -1, 0.
 */
public class FrameTable extends TableBase {
	/**
	 * After a short opening come two runs of rows, each row led by 37 (twelve values, carrying
	 * packOffset then 0) or 31 (eleven values, carrying packPosition then 1). Within each run the
	 * rows are listed in non-decreasing order of their second value: 0, 32, 48, 93, 93, 163 in the
	 * first, and 0 through 67 in the second. The two rows at 93 differ only in their packOffset
	 * arguments, -259 against 0.
	 */
	public static final int[] effectTable = {
		18, 0, -10, -10, -10, 0, 32, 1, -1, 50, 0, 0, 8, 0, 327,
		37, 0, 79, 188, 0, 4, 1, packOffset(-488, 0), 0, packFlags(0, 0), 40, 0,
		37, 32, 79, 188, 0, 3, 1, packOffset(-242, 0), 0, packFlags(2, 21), 40, 1,
		37, 48, 79, 188, 0, 3, 1, packOffset(0, 0), 0, packFlags(4, 0), 40, 2,
		37, 93, 79, 188, 0, 3, 1, packOffset(0, 0), 0, packFlags(2, 21), 40, 3,
		37, 93, 79, 188, 0, 3, 1, packOffset(-259, 0), 0, packFlags(2, 21), 40, 3,
		37, 163, 79, 188, 0, 4, 1, packOffset(244, 0), 0, packFlags(0, 0), 40, 4,
		7, 25, 29, 15, 5,
		31, 0, 79, 188, 0, 1, 0, packPosition(40, 30), 1, packFlags(0, 0), 0,
		31, 5, 79, 188, 0, 1, 0, packPosition(60, 60), 1, packFlags(0, 0), 0,
		31, 8, 79, 188, 0, 1, 0, packPosition(80, 80), 1, packFlags(0, 0), 0,
		31, 10, 79, 188, 0, 1, 0, packPosition(130, 40), 1, packFlags(0, 0), 0,
		31, 13, 79, 188, 0, 1, 0, packPosition(180, 90), 1, packFlags(0, 0), 0,
		37, 19, 79, 188, 0, 1, 0, packOffset(220, 80), 0, packFlags(0, 0), 41, 50,
		37, 21, 79, 188, 0, 1, 0, packOffset(180, 20), 0, packFlags(0, 0), 41, 80,
		31, 22, 79, 188, 0, 1, 0, packPosition(210, 100), 1, packFlags(0, 0), 0,
		31, 24, 79, 188, 0, 1, 0, packPosition(230, 20), 1, packFlags(0, 0), 0,
		31, 27, 79, 188, 0, 1, 0, packPosition(190, 100), 1, packFlags(0, 0), 0,
		37, 29, 79, 188, 0, 1, 0, packOffset(220, 20), 0, packFlags(0, 0), 41, 70,
		31, 31, 79, 188, 0, 1, 0, packPosition(185, 90), 1, packFlags(0, 0), 0,
		31, 33, 79, 188, 0, 1, 0, packPosition(215, 20), 1, packFlags(0, 0), 0,
		31, 34, 79, 188, 0, 1, 0, packPosition(185, 100), 1, packFlags(0, 0), 0,
		31, 35, 79, 188, 0, 1, 0, packPosition(230, 20), 1, packFlags(0, 0), 0,
		37, 36, 79, 188, 0, 1, 0, packOffset(180, 20), 0, packFlags(0, 0), 41, 50,
		31, 37, 79, 188, 0, 1, 0, packPosition(220, 50), 1, packFlags(0, 0), 0,
		37, 38, 79, 188, 0, 1, 0, packOffset(220, 100), 0, packFlags(0, 0), 41, 80,
		31, 39, 79, 188, 0, 1, 0, packPosition(240, 90), 1, packFlags(0, 0), 0,
		31, 40, 79, 188, 0, 1, 0, packPosition(195, 90), 1, packFlags(0, 0), 0,
		31, 40, 79, 188, 0, 1, 0, packPosition(205, 20), 1, packFlags(0, 0), 0,
		37, 41, 79, 188, 0, 1, 0, packOffset(190, 20), 0, packFlags(0, 0), 41, 50,
		31, 42, 79, 188, 0, 1, 0, packPosition(185, 100), 1, packFlags(0, 0), 0,
		31, 43, 79, 188, 0, 1, 0, packPosition(220, 70), 1, packFlags(0, 0), 0,
		31, 44, 79, 188, 0, 1, 0, packPosition(240, 50), 1, packFlags(0, 0), 0,
		37, 44, 79, 188, 0, 1, 0, packOffset(200, 90), 0, packFlags(0, 0), 41, 70,
		31, 45, 79, 188, 0, 1, 0, packPosition(210, 30), 1, packFlags(0, 0), 0,
		31, 46, 79, 188, 0, 1, 0, packPosition(190, 20), 1, packFlags(0, 0), 0,
		37, 47, 79, 188, 0, 1, 0, packOffset(200, 20), 0, packFlags(0, 0), 41, 80,
		31, 48, 79, 188, 0, 1, 0, packPosition(240, 30), 1, packFlags(0, 0), 0,
		31, 48, 79, 188, 0, 1, 0, packPosition(235, 120), 1, packFlags(0, 0), 0,
		37, 50, 79, 188, 0, 1, 0, packOffset(225, 20), 0, packFlags(0, 0), 41, 70,
		37, 50, 79, 188, 0, 1, 0, packOffset(190, 60), 0, packFlags(0, 0), 41, 50,
		37, 51, 79, 188, 0, 1, 0, packOffset(240, 100), 0, packFlags(0, 0), 41, 80,
		37, 52, 79, 188, 0, 1, 0, packOffset(200, 80), 0, packFlags(0, 0), 41, 80,
		37, 53, 79, 188, 0, 1, 0, packOffset(180, 70), 0, packFlags(0, 0), 41, 40,
		37, 57, 79, 188, 0, 1, 0, packOffset(220, 50), 0, packFlags(0, 0), 41, 80,
		37, 60, 79, 188, 0, 1, 0, packOffset(240, 50), 0, packFlags(0, 0), 41, 80,
		37, 60, 79, 188, 0, 1, 0, packOffset(200, 20), 0, packFlags(0, 0), 41, 80,
		37, 62, 79, 188, 0, 1, 0, packOffset(180, 70), 0, packFlags(0, 0), 41, 70,
		37, 64, 79, 188, 0, 1, 0, packOffset(230, 90), 0, packFlags(0, 0), 41, 70,
		37, 64, 79, 188, 0, 1, 0, packOffset(210, 30), 0, packFlags(0, 0), 41, 70,
		37, 65, 79, 188, 0, 1, 0, packOffset(235, 120), 0, packFlags(0, 0), 41, 70,
		37, 66, 79, 188, 0, 1, 0, packOffset(180, 20), 0, packFlags(0, 0), 41, 70,
		37, 67, 79, 188, 0, 1, 0, packOffset(180, 20), 0, packFlags(0, 0), 41, 70,
		7, 60, 1, -1, 47, 0, 0, 30, 16, 0, 32, 51, 0, 0, 1, -1, 0
	};
	/**
	 * Shares the group 17, 0, DEFAULT_ARG, 16, 0, 16, 1, -1 with motionTable; spriteIndexTable has
	 * the same group with 24 in place of the second 16. This is one of two tables that call
	 * packRange.
	 */
	public static final int[] animationFrames = {
		54, 0, 0, 17, 0, DEFAULT_ARG, 16, 0, 16, 1, -1,
		50, 0, 0, 8, 0, 330,
		37, 0, 72, 175, 3, 0, 7, packPosition(0, 0), 1, packRange(2, 1),
		29, 0, 1, -1, 2, 4, -1, 29, 30, 11, 4, 1, -1,
		15, 0, 16, 51, 0, 0, 1, -1, 0
	};
	/**
	 * The four rows led by 31 step in a fixed pattern: their second value goes 40, 48, 56, 64
	 * (+8), x goes 196, 204, 212, 220 (+8), and y goes 40, 60, 80, 100 (+20). The groups 2, 1, 1
	 * through 2, 1, 3 separate them, so adding a row means extending both sequences. The table's
	 * last 18 values match soundTable's.
	 */
	public static final int[] motionTable = {
		17, 0, DEFAULT_ARG, 16, 0, 16, 1, -1,
		50, 0, 0, 8, 0, 331,
		10, 0, -1,
		18, 0, 2, 1, 0,
		31, 40, 41, 14, 0, 0, 0, packPosition(196, 40), 1, packFlags(1, 0), 0, 4,
		2, 1, 1,
		31, 48, 41, 14, 0, 0, 0, packPosition(204, 60), 1, packFlags(1, 0), 0, 4,
		2, 1, 2,
		31, 56, 41, 14, 0, 0, 0, packPosition(212, 80), 1, packFlags(1, 0), 0, 4,
		2, 1, 3,
		31, 64, 41, 14, 0, 0, 0, packPosition(220, 100), 1, packFlags(1, 0), 0, 4,
		45, 0, 81, 206, 185, 20, 200, 10, 1, 1,
		46, 84, 1, 1, -1,
		10, 0, -1, -1, 0,
		47, 0, 0, 30, 0, 0,
		16, 51, 0, 0, 1, -1, 0
	};
	/**
	 * Uses no helper calls, so every entry is a literal and the table does not depend on
	 * TableBase.
	 */
	public static final int[] offsetTable = {
		50, 0, 0, 8, 0, 328, 29, 0, 8, 1, -1, 29, 30, 11, 1, -1,
		10, 30, 15, -1, 0, 51, 0, 0, 1, -1, 0
	};
	/**
	 * Four rows led by 35 (thirteen values, with two packPosition calls, the literal 268435457 and
	 * packRange) come before the group 7, 20. Six rows led by 31 follow, which use packPair rather
	 * than packFlags.
	 */
	public static final int[] spriteIndexTable = {
		50, 0, 0, 8, 0, 329,
		17, 0, DEFAULT_ARG, 16, 0, 24, 1, -1,
		10, 16, 15, 18, 0, 26, 0, 131072,
		35, 0, 77, 180, 0, 0, 5, packPosition(132, -114), 5, packPosition(-8, -4), 268435457, packRange(4, 0), 20,
		35, 8, 77, 180, 0, 0, 5, packPosition(153, -106), 5, packPosition(13, 4), 268435457, packRange(4, 0), 24,
		35, 18, 77, 180, 0, 0, 5, packPosition(136, -104), 5, packPosition(-4, -6), 268435457, packRange(4, 0), 20,
		35, 24, 77, 180, 0, 0, 5, packPosition(148, -110), 5, packPosition(8, 0), 268435457, packRange(4, 0), 22,
		7, 20,
		31, 0, 77, 180, 0, 1, 5, packPosition(-8, -4), 1, packPair(0, 0), 0,
		31, 14, 77, 180, 0, 1, 5, packPosition(13, 8), 1, packPair(0, 0), 0,
		31, 16, 77, 180, 0, 1, 5, packPosition(-6, -6), 1, packPair(0, 0), 0,
		31, 20, 77, 180, 0, 1, 5, packPosition(0, 0), 1, packPair(0, 0), 0,
		31, 24, 77, 180, 0, 1, 5, packPosition(3, -6), 1, packPair(0, 0), 0,
		31, 28, 77, 180, 0, 1, 5, packPosition(-11, 2), 1, packPair(0, 0), 0,
		1, -1, 10, 0, -1, -1, 0, 15, 0, 16, 51, 0, 0, 1, -1, 0
	};

	/**
	 * Opens like effectTable, but its seventh value is 16 rather than 32. Like offsetTable, it
	 * calls no helpers.
	 */
	public static final int[] soundTable = {
		18, 0, -10, -10, -10, 0, 16, 1, -1,
		50, 0, 0, 8, 0, 259,
		10, 0, -1,
		18, 0, 1, -1,
		29, 0, 15, 1, -1,
		7, 50,
		10, 0, -1, -1, 0,
		47, 0, 0, 30, 0, 0,
		16, 51, 0, 0, 1, -1, 0
	};
}
