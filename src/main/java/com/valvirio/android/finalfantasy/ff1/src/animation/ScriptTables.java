/*
 * Holds ten static int arrays, each a flat stream of integer opcodes and their operands, filled
 * once when the class is initialized. Some operands come from static helpers and a color constant
 * inherited from EffectTable, so those entries follow that superclass's encoding rather than being
 * literal here. The class has no methods, so the arrays are only data for other code to read.
 * Every array ends with the same six-value group starting with 51, and eight of the ten contain a
 * group starting 50, 0, 0.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation;

// Static opcode script tables.
public class ScriptTables extends EffectTable {

	/**
	 * Two 31 rows differ only in their second value (0 then 27) and fifth value (1 then 0), and a
	 * lone 1, -1 pair sits between them and the closing 51 group. The array is public and final,
	 * but final fixes only the reference, so an element written from anywhere changes it for every
	 * reader.
	 */
	public static final int[] opcodeTableA = {
			50, 0, 0, 8, 0, 205,
			31, 0, 7, 9, 1, 0, 5, packHalves(0, 0), 1, 0, 0,
			31, 27, 7, 9, 0, 0, 5, packHalves(0, 0), 1, 0, 0,
			1, -1,
			51, 0, 0, 1, -1, 0,
	};

	/**
	 * Unlike the other tables, this one is package-private and not final, so code in this package
	 * can replace the reference as well as edit elements. Its six four-value 19 rows cover second
	 * values 0 and 32 crossed with third values 0, 1 and 4.
	 */
	static int[] opcodeTableB = {
			19, 0, 0, 0,
			19, 0, 1, 0,
			19, 0, 4, 0,
			19, 32, 0, 0,
			19, 32, 1, 0,
			19, 32, 4, 0,
			1, -1,
			15, 0, 16,
			51, 0, 0, 1, -1, 0,
	};

	/**
	 * Matches opcodeTableB except that the middle third value of each 19 triple is 2 instead of 1,
	 * so a change meant for both tables has to be made in both.
	 */
	static int[] opcodeTableC = {
			19, 0, 0, 0,
			19, 0, 2, 0,
			19, 0, 4, 0,
			19, 32, 0, 0,
			19, 32, 2, 0,
			19, 32, 4, 0,
			1, -1,
			15, 0, 16,
			51, 0, 0, 1, -1, 0,
	};

	/**
	 * Eight 37 rows differ only in their last value, 0 through 7. Sixteen 44 rows follow: eight
	 * with second value 0 and third values 1 to 8, then eight with 50, the same third values, and
	 * the fourth and fifth values swapped from 0, 1 to 1, 0. Line breaks mean nothing to a flat
	 * array, so the 19 and 30 values near the end need not be one instruction per line, and
	 * inserting or removing any single value shifts everything after it.
	 */
	public static final int[] opcodeTableD = {
			54, 0, 0, 17, 0, defaultColor, 16, 0, 16, 1, -1,
			50, 0, 0, 8, 0, 206,
			31, 0, 14, 10, 0, 0, 2, packHalves(0, 0), 1, 0, 0,
			1, -1,
			37, 0, 14, 10, 1, 0, 2, screenPoint(0, 0), 0, makeTag5(4, 0), 2, 0,
			37, 0, 14, 10, 1, 0, 2, screenPoint(0, 0), 0, makeTag5(4, 0), 2, 1,
			37, 0, 14, 10, 1, 0, 2, screenPoint(0, 0), 0, makeTag5(4, 0), 2, 2,
			37, 0, 14, 10, 1, 0, 2, screenPoint(0, 0), 0, makeTag5(4, 0), 2, 3,
			37, 0, 14, 10, 1, 0, 2, screenPoint(0, 0), 0, makeTag5(4, 0), 2, 4,
			37, 0, 14, 10, 1, 0, 2, screenPoint(0, 0), 0, makeTag5(4, 0), 2, 5,
			37, 0, 14, 10, 1, 0, 2, screenPoint(0, 0), 0, makeTag5(4, 0), 2, 6,
			37, 0, 14, 10, 1, 0, 2, screenPoint(0, 0), 0, makeTag5(4, 0), 2, 7,
			44, 0, 1, 0, 1, 16,
			44, 0, 2, 0, 1, 16,
			44, 0, 3, 0, 1, 16,
			44, 0, 4, 0, 1, 16,
			44, 0, 5, 0, 1, 16,
			44, 0, 6, 0, 1, 16,
			44, 0, 7, 0, 1, 16,
			44, 0, 8, 0, 1, 16,
			44, 50, 1, 1, 0, 16,
			44, 50, 2, 1, 0, 16,
			44, 50, 3, 1, 0, 16,
			44, 50, 4, 1, 0, 16,
			44, 50, 5, 1, 0, 16,
			44, 50, 6, 1, 0, 16,
			44, 50, 7, 1, 0, 16,
			44, 50, 8, 1, 0, 16,
			31, 64, 14, 10, 2, 0, 2, packHalves(0, 0), 1, makeTag5(3, 0), 96,
			44, 64, 9, 0, 1, 64,
			16, 128, 255, 255, 255, 2, 7, 130, 2, 3, -1,
			19, 0, 1, 0, 30, 32, 1, 1, 3,
			19, 0, 2, 0, 30, 32, 2, 1, 4,
			19, 0, 0, 0, 30, 32, 0, 1,
			41, 0, 9, 0, 1, -1,
			15, 0, 16, 51, 0, 0, 1, -1, 0,
	};

	/**
	 * Opens with a 1, -1 pair before the 17 color group, where opcodeTableD opens with a 54 group.
	 * Each of the many 39 rows has thirteen values, and their second value never decreases,
	 * running from 31 to 85. Only the screenPoint coordinates and the value after them (0, 20, 70,
	 * 90, 140 or 150) vary freely from row to row.
	 */
	public static final int[] opcodeTableE = {
			1, -1, 17, 0, defaultColor, 16, 0, 16, 1, -1,
			50, 0, 0, 8, 0, 199,
			31, 0, 28, 186, 0, 0, 0, screenPoint(186, 51), 0, makeTag5(0, 0), 125,
			42, 0, 1, 0, 3, 12, 0,
			44, 93, 1, 1, 0, 32,
			31, 20, 18, 11, 0, 0, 0, screenPoint(176, 80), 0, makeTag5(0, 0), 0,
			31, 27, 18, 11, 0, 0, 0, screenPoint(168, 20), 0, makeTag5(0, 0), 0,
			31, 42, 18, 11, 0, 0, 0, screenPoint(156, 40), 0, makeTag5(0, 0), 0,
			31, 66, 18, 11, 0, 0, 0, screenPoint(188, 52), 0, makeTag5(0, 0), 0,
			39, 31, 38, 22, 1, 0, 0, screenPoint(176, 80), 0, 130, 1, makeTag5(0, 0), 0,
			39, 31, 38, 22, 1, 1, 0, screenPoint(196, 85), 70, 130, 1, makeTag5(0, 0), 0,
			39, 33, 38, 22, 1, 0, 0, screenPoint(166, 70), 0, 130, 1, makeTag5(0, 0), 0,
			39, 35, 38, 22, 1, 0, 0, screenPoint(206, 80), 70, 130, 1, makeTag5(0, 0), 0,
			39, 36, 38, 22, 1, 1, 0, screenPoint(176, 87), 20, 130, 1, makeTag5(0, 0), 0,
			39, 36, 38, 22, 1, 2, 0, screenPoint(196, 93), 150, 130, 1, makeTag5(0, 0), 0,
			39, 36, 38, 22, 1, 1, 0, screenPoint(216, 90), 0, 130, 1, makeTag5(0, 0), 0,
			39, 38, 38, 22, 1, 0, 0, screenPoint(176, 100), 90, 130, 1, makeTag5(0, 0), 0,
			39, 38, 38, 22, 1, 0, 0, screenPoint(170, 20), 0, 130, 1, makeTag5(0, 0), 0,
			39, 38, 38, 22, 1, 1, 0, screenPoint(190, 25), 70, 130, 1, makeTag5(0, 0), 0,
			39, 40, 38, 22, 1, 0, 0, screenPoint(160, 10), 0, 130, 1, makeTag5(0, 0), 0,
			39, 42, 38, 22, 1, 0, 0, screenPoint(200, 20), 70, 130, 1, makeTag5(0, 0), 0,
			39, 43, 38, 22, 1, 1, 0, screenPoint(170, 27), 20, 130, 1, makeTag5(0, 0), 0,
			39, 43, 38, 22, 1, 2, 0, screenPoint(190, 33), 150, 130, 1, makeTag5(0, 0), 0,
			39, 44, 38, 22, 1, 1, 0, screenPoint(210, 30), 0, 130, 1, makeTag5(0, 0), 0,
			39, 44, 38, 22, 1, 0, 0, screenPoint(170, 40), 90, 130, 1, makeTag5(0, 0), 0,
			39, 45, 38, 22, 1, 0, 0, screenPoint(184, 45), 140, 130, 1, makeTag5(0, 0), 0,
			39, 51, 38, 22, 1, 0, 0, screenPoint(150, 80), 0, 130, 1, makeTag5(0, 0), 0,
			39, 51, 38, 22, 1, 1, 0, screenPoint(170, 85), 70, 130, 1, makeTag5(0, 0), 0,
			39, 54, 38, 22, 1, 0, 0, screenPoint(150, 30), 0, 130, 1, makeTag5(0, 0), 0,
			39, 56, 38, 22, 1, 0, 0, screenPoint(190, 40), 70, 130, 1, makeTag5(0, 0), 0,
			39, 57, 38, 22, 1, 1, 0, screenPoint(160, 47), 20, 130, 1, makeTag5(0, 0), 0,
			39, 57, 38, 22, 1, 2, 0, screenPoint(180, 53), 150, 130, 1, makeTag5(0, 0), 0,
			39, 58, 38, 22, 1, 1, 0, screenPoint(200, 50), 0, 130, 1, makeTag5(0, 0), 0,
			39, 58, 38, 22, 1, 0, 0, screenPoint(160, 60), 90, 130, 1, makeTag5(0, 0), 0,
			39, 59, 38, 22, 1, 0, 0, screenPoint(184, 65), 140, 130, 1, makeTag5(0, 0), 0,
			39, 76, 38, 22, 1, 0, 0, screenPoint(160, 80), 0, 130, 1, makeTag5(0, 0), 0,
			39, 76, 38, 22, 1, 1, 0, screenPoint(180, 85), 70, 130, 1, makeTag5(0, 0), 0,
			39, 79, 38, 22, 1, 0, 0, screenPoint(150, 40), 0, 130, 1, makeTag5(0, 0), 0,
			39, 82, 38, 22, 1, 0, 0, screenPoint(190, 50), 70, 130, 1, makeTag5(0, 0), 0,
			39, 83, 38, 22, 1, 1, 0, screenPoint(160, 57), 20, 130, 1, makeTag5(0, 0), 0,
			39, 83, 38, 22, 1, 2, 0, screenPoint(180, 63), 150, 130, 1, makeTag5(0, 0), 0,
			39, 84, 38, 22, 1, 1, 0, screenPoint(200, 60), 0, 130, 1, makeTag5(0, 0), 0,
			39, 84, 38, 22, 1, 0, 0, screenPoint(160, 70), 90, 130, 1, makeTag5(0, 0), 0,
			39, 85, 38, 22, 1, 0, 0, screenPoint(190, 75), 140, 130, 1, makeTag5(0, 0), 0,
			1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0,
	};

	/**
	 * After the 7, 10 pair come twenty-four 31 rows whose second value rises by one every three
	 * rows, from 0 to 7, and then one row with 8. Their packHalves pairs step from (0, -4) through
	 * (-32, 10), (0, 26) and (31, 10) back to (7, -4), and the closing row uses (0, 0). The middle
	 * stretch, from (-31, 14) to (30, 14), uses makeTag2, and the rows on either side use
	 * makeTag3. The three 37 rows pair second values 0, 4 and 8 with last values 0, 1 and 2.
	 */
	public static final int[] opcodeTableF = {
			50, 0, 0, 8, 0, 195,
			31, 0, 16, 12, 2, 0, 6, packHalves(0, -32), 1, 0, 0,
			7, 10,
			31, 0, 16, 12, 3, 0, 5, packHalves(0, -4), 1, makeTag3(1, 0), 0,
			31, 0, 16, 12, 3, 0, 5, packHalves(-8, -4), 1, makeTag3(1, 0), 0,
			31, 0, 16, 12, 3, 0, 5, packHalves(-15, -3), 1, makeTag3(1, 0), 0,
			31, 1, 16, 12, 3, 0, 5, packHalves(-22, 0), 1, makeTag3(1, 0), 0,
			31, 1, 16, 12, 3, 0, 5, packHalves(-27, 2), 1, makeTag3(1, 0), 0,
			31, 1, 16, 12, 3, 0, 5, packHalves(-30, 6), 1, makeTag3(1, 0), 0,
			31, 2, 16, 12, 3, 0, 5, packHalves(-32, 10), 1, makeTag3(1, 0), 0,
			31, 2, 16, 12, 3, 0, 5, packHalves(-31, 14), 1, makeTag2(1, 0), 0,
			31, 2, 16, 12, 3, 0, 5, packHalves(-28, 18), 1, makeTag2(1, 0), 0,
			31, 3, 16, 12, 3, 0, 5, packHalves(-23, 21), 1, makeTag2(1, 0), 0,
			31, 3, 16, 12, 3, 0, 5, packHalves(-17, 24), 1, makeTag2(1, 0), 0,
			31, 3, 16, 12, 3, 0, 5, packHalves(-10, 25), 1, makeTag2(1, 0), 0,
			31, 4, 16, 12, 3, 0, 5, packHalves(0, 26), 1, makeTag2(1, 0), 0,
			31, 4, 16, 12, 3, 0, 5, packHalves(10, 25), 1, makeTag2(1, 0), 0,
			31, 4, 16, 12, 3, 0, 5, packHalves(16, 24), 1, makeTag2(1, 0), 0,
			31, 5, 16, 12, 3, 0, 5, packHalves(22, 21), 1, makeTag2(1, 0), 0,
			31, 5, 16, 12, 3, 0, 5, packHalves(27, 18), 1, makeTag2(1, 0), 0,
			31, 5, 16, 12, 3, 0, 5, packHalves(30, 14), 1, makeTag2(1, 0), 0,
			31, 6, 16, 12, 3, 0, 5, packHalves(31, 10), 1, makeTag3(1, 0), 0,
			31, 6, 16, 12, 3, 0, 5, packHalves(29, 6), 1, makeTag3(1, 0), 0,
			31, 6, 16, 12, 3, 0, 5, packHalves(26, 2), 1, makeTag3(1, 0), 0,
			31, 7, 16, 12, 3, 0, 5, packHalves(21, 0), 1, makeTag3(1, 0), 0,
			31, 7, 16, 12, 3, 0, 5, packHalves(14, -3), 1, makeTag3(1, 0), 0,
			31, 7, 16, 12, 3, 0, 5, packHalves(7, -4), 1, makeTag3(1, 0), 0,
			31, 8, 16, 12, 0, 0, 6, packHalves(0, 0), 1, makeTag3(1, 0), 0,
			1, -1,
			31, 0, 16, 12, 1, 0, 6, packHalves(0, 0), 1, makeTag3(3, 1), 8,
			37, 0, 16, 12, 1, 0, 6, packHalves(0, 0), 1, makeTag4(2, 0), 1, 0,
			37, 4, 16, 12, 1, 0, 6, packHalves(0, 0), 1, makeTag4(2, 0), 1, 1,
			37, 8, 16, 12, 1, 0, 6, packHalves(0, 0), 1, makeTag4(2, 0), 1, 2,
			1, -1, 51, 0, 0, 1, -1, 0,
	};

	/**
	 * Nine 31 rows with second value 0 are followed by nine 44 rows with third values 2 through
	 * 10. Later, five 32 rows, each with a second packHalves operand and so twelve values long,
	 * are followed by 44 rows at 72 and again at 91. Both sets have third values 3 through 7, with
	 * the fourth and fifth values swapped between them. Pairs 7, 20 and 7, 30 come before and
	 * after these runs.
	 */
	public static final int[] opcodeTableG = {
			50, 0, 0, 8, 0, 220,
			31, 0, 39, 13, 4, 0, 5, packHalves(0, 8), 1, 0, 0,
			7, 20,
			31, 0, 39, 13, 1, 0, 5, packHalves(5, -15), 1, makeTag2(4, 0), 24,
			31, 0, 39, 13, 2, 0, 5, packHalves(-5, -7), 1, makeTag2(4, 0), 12,
			31, 0, 39, 13, 1, 0, 5, packHalves(-6, -14), 1, makeTag2(4, 0), 24,
			31, 0, 39, 13, 2, 0, 5, packHalves(-11, -8), 1, makeTag2(4, 0), 10,
			31, 0, 39, 13, 2, 0, 5, packHalves(3, -10), 1, makeTag2(4, 0), 10,
			31, 0, 39, 13, 1, 0, 5, packHalves(10, -13), 1, makeTag2(4, 0), 16,
			31, 0, 39, 13, 2, 0, 5, packHalves(-1, -15), 1, makeTag2(4, 0), 10,
			31, 0, 39, 13, 1, 0, 5, packHalves(-5, -10), 1, makeTag2(4, 0), 24,
			31, 0, 39, 13, 2, 0, 5, packHalves(6, -7), 1, makeTag2(4, 0), 12,
			44, 0, 2, 0, 1, 8,
			44, 0, 3, 0, 1, 5,
			44, 0, 4, 0, 1, 8,
			44, 0, 5, 0, 1, 5,
			44, 0, 6, 0, 1, 5,
			44, 0, 7, 0, 1, 7,
			44, 0, 8, 0, 1, 5,
			44, 0, 9, 0, 1, 8,
			44, 0, 10, 0, 1, 5,
			31, 38, 39, 13, 0, 0, 5, packHalves(0, -12), 1, 0, 0,
			44, 38, 1, 0, 1, 8,
			31, 72, 39, 13, 5, 0, 5, packHalves(0, 20), 1, 0, 0,
			32, 72, 39, 13, 1, 0, 5, packHalves(2, 3), 1, packHalves(1, -1), makeTag2(4, 0), 27,
			32, 72, 39, 13, 1, 0, 5, packHalves(-12, 1), 1, packHalves(-1, 0), makeTag2(4, 0), 27,
			32, 72, 39, 13, 2, 0, 5, packHalves(6, 4), 1, packHalves(1, 0), makeTag2(4, 0), 27,
			32, 72, 39, 13, 3, 0, 5, packHalves(0, 4), 1, packHalves(0, -1), makeTag2(4, 0), 27,
			32, 72, 39, 13, 3, 0, 5, packHalves(-7, 2), 1, packHalves(-1, -1), makeTag2(4, 0), 27,
			44, 72, 3, 0, 1, 8,
			44, 72, 4, 0, 1, 8,
			44, 72, 5, 0, 1, 8,
			44, 72, 6, 0, 1, 8,
			44, 72, 7, 0, 1, 8,
			44, 91, 3, 1, 0, 8,
			44, 91, 4, 1, 0, 8,
			44, 91, 5, 1, 0, 8,
			44, 91, 6, 1, 0, 8,
			44, 91, 7, 1, 0, 8,
			7, 30,
			1, -1, 51, 0, 0, 1, -1, 0,
	};

	/**
	 * The leading 50 group here has ten values (50, 0, 0, 5, 1, 25, 5, 8, 0, 230) rather than the
	 * six used elsewhere, and the color group starts 17, 15 instead of 17, 0. The four 31 rows
	 * differ only in their second value (0, 17, 22, 30) and their packHalves offset.
	 */
	public static final int[] opcodeTableH = {
			50, 0, 0, 5, 1, 25, 5, 8, 0, 230,
			31, 0, 41, 14, 0, 0, 6, packHalves(-5, -7), 1, makeTag4(1, 0), 0,
			31, 17, 41, 14, 0, 0, 6, packHalves(9, 1), 1, makeTag4(1, 0), 0,
			31, 22, 41, 14, 0, 0, 6, packHalves(-3, 2), 1, makeTag4(1, 0), 0,
			31, 30, 41, 14, 0, 0, 6, packHalves(2, -12), 1, makeTag4(1, 0), 0,
			17, 15, defaultColor, 16, 0, 16, 1, -1,
			15, 0, 16, 51, 0, 0, 1, -1, 0,
	};

	/**
	 * The six 40 rows form two sets of three, one with toFixedAngle(0) and one with
	 * toFixedAngle(180). Within each set the second value steps 0, 4, 8 while the makeTag2 second
	 * argument steps 1, 2, 3, and every 40 row carries packRange(0, 12) and packScale(0, 4096).
	 * One 31 row holds the literal 100663297 where other rows call a tag helper.
	 */
	public static final int[] opcodeTableI = {
			50, 0, 0, 8, 0, 232,
			31, 0, 45, 15, 1, 0, 5, packHalves(-32, 0), 1, makeTag2(3, 0), 128,
			31, 0, 45, 15, 3, 0, 5, packHalves(-32, 0), 1, makeTag2(1, 0), 0,
			44, 0, 1, 0, 1, 16,
			44, 80, 1, 1, 0, 48,
			31, 40, 45, 15, 0, 0, 5, packHalves(-32, 0), 0, 100663297, 0,
			7, 93,
			40, 0, 45, 15, 1, 0, 5, packHalves(-32, 0), 5, packHalves(0, 0), packRange(0, 12), toFixedAngle(0), packScale(0, 4096), 1, makeTag2(3, 1), 16,
			40, 4, 45, 15, 1, 0, 5, packHalves(-32, 0), 5, packHalves(0, 0), packRange(0, 12), toFixedAngle(0), packScale(0, 4096), 1, makeTag2(3, 2), 16,
			40, 8, 45, 15, 1, 0, 5, packHalves(-32, 0), 5, packHalves(0, 0), packRange(0, 12), toFixedAngle(0), packScale(0, 4096), 1, makeTag2(3, 3), 16,
			40, 0, 45, 15, 1, 0, 5, packHalves(-32, 0), 5, packHalves(0, 0), packRange(0, 12), toFixedAngle(180), packScale(0, 4096), 1, makeTag2(3, 1), 16,
			40, 4, 45, 15, 1, 0, 5, packHalves(-32, 0), 5, packHalves(0, 0), packRange(0, 12), toFixedAngle(180), packScale(0, 4096), 1, makeTag2(3, 2), 16,
			40, 8, 45, 15, 1, 0, 5, packHalves(-32, 0), 5, packHalves(0, 0), packRange(0, 12), toFixedAngle(180), packScale(0, 4096), 1, makeTag2(3, 3), 16,
			7, 15,
			31, 0, 45, 15, 2, 0, 6, packHalves(0, 3), 1, makeTag2(4, 0), 15,
			1, -1, 51, 0, 0, 1, -1, 0,
	};

	/**
	 * Eight 37 rows share every value except the last, 0 through 7, and the second makeTag5
	 * argument. That argument is 8 on the rows ending in 1, 3, 5 and 7, and 3, 4, 5, 6 on the rows
	 * ending in 0, 2, 4 and 6. Like opcodeTableD, the table closes with 15, 0, 16 before the final
	 * 51 group.
	 */
	public static final int[] opcodeTableJ = {
			17, 0, defaultColor, 16, 0, 16, 1, -1,
			50, 0, 0, 8, 0, 227,
			37, 0, 47, 16, 0, 0, 2, packHalves(0, 0), 0, makeTag5(2, 3), 3, 0,
			37, 0, 47, 16, 0, 0, 2, packHalves(0, 0), 0, makeTag5(2, 8), 3, 1,
			37, 0, 47, 16, 0, 0, 2, packHalves(0, 0), 0, makeTag5(2, 4), 3, 2,
			37, 0, 47, 16, 0, 0, 2, packHalves(0, 0), 0, makeTag5(2, 8), 3, 3,
			37, 0, 47, 16, 0, 0, 2, packHalves(0, 0), 0, makeTag5(2, 5), 3, 4,
			37, 0, 47, 16, 0, 0, 2, packHalves(0, 0), 0, makeTag5(2, 8), 3, 5,
			37, 0, 47, 16, 0, 0, 2, packHalves(0, 0), 0, makeTag5(2, 6), 3, 6,
			37, 0, 47, 16, 0, 0, 2, packHalves(0, 0), 0, makeTag5(2, 8), 3, 7,
			31, 0, 47, 16, 0, 0, 2, packHalves(0, 0), 1, makeTag5(4, 0), 159,
			44, 139, 9, 1, 0, 20,
			1, -1, 15, 0, 16, 51, 0, 0, 1, -1, 0,
	};

}
