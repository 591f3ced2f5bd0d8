/*
 * Holds nine animation scripts as flat int arrays in public static fields, and does nothing beyond
 * building those arrays once when the class is initialized. Each element is a plain number,
 * DEFAULT_OPERAND or one call to a pack* helper from AnimationScripts. Each call fills exactly one
 * element, so every later value keeps its position only if element counts are kept. Several tables
 * share the same opening and closing runs, and every table with more than one element ends with 1,
 * -1, 0.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation;

/**
 * 各アニメーション用スクリプト
 */
public class AnimScriptTable extends AnimationScripts
{
	/**
	 * The nine-value opening (17, 0, DEFAULT_OPERAND, 16, 0, 16, 1, -1, 50) and the closing run
	 * 15, 0, 16, 51, 0, 0, 1, -1, 0 are repeated exactly in animSeqB, animSeqD and animSeqJ.
	 * Between them sit two 11-value groups shaped 31, n, 1, 31, a, b, 6, packOffset(0, 0), 1, 0,
	 * 0, with n of 0 and then 46.
	 */
	public static final int[] animSeqA = {
		17, 0, DEFAULT_OPERAND, 16, 0, 16, 1, -1, 50, 8,
		0, 8, 8, 184, 31, 0, 1, 31, 1, 0,
		6, packOffset(0, 0), 1, 0, 0, 31, 46, 1, 31, 0,
		0, 6, packOffset(0, 0), 1, 0, 0, 1, -1, 15, 0,
		16, 51, 0, 0, 1, -1, 0,
	};

	/**
	 * Keeps animSeqA's opening and closing but mixes raw constants with helper calls in the
	 * middle. packWords(0, 64512), packWords(0, 0) and the literal 1073741864 each take a single
	 * element, so writing any of them as several numbers would shift every later position.
	 */
	public static final int[] animSeqB = {
		17, 0, DEFAULT_OPERAND, 16, 0, 16, 1, -1, 50, 0,
		0, 8, 0, 193, 37, 0, 10, 32, 4, 0,
		0, packPoint(0, 20), 0, packPair(4, 0), 7, packOffset(-24, 16), 1, -1, 31, 0,
		10, 32, 4, 1, 5, packOffset(-24, 0), 1, 0, 0, 31,
		14, 10, 32, 0, 0, 5, packOffset(-24, 0), 1, 0, 0,
		31, 54, 10, 32, 1, 0, 5, packOffset(-24, 0), 1, packPair(1, 0),
		0, 31, 80, 10, 32, 1, 0, 5, packOffset(-24, 0), 1,
		packPair(2, 2), 48, 31, 80, 10, 32, 3, 0, 5, packOffset(0, 0),
		1, 0, 0, 31, 80, 10, 32, 3, 1, 5,
		packOffset(0, 0), 1, 0, 0, 34, 128, 10, 32, 1, 0,
		5, packOffset(-24, 0), packWords(0, 64512), packWords(0, 0), 1, packPair(3, 2), 1073741864, 7, 40, 1,
		-1, 15, 0, 16, 51, 0, 0, 1, -1, 0,
	};

	/**
	 * Opens with 18, 0, then three values (11, 11, 11 here, 4, -8, -4 in animSeqH) before 0, 16,
	 * 1, -1, 50. A twelve-value block 44, 10, k, 0, 1, 10, 44, 60, k, 1, 0, 24 appears for k of 2
	 * and 3, then three groups starting with 33, then for k of 4 to 6. The rest is mostly 11-value
	 * groups 31, n, 3, 1, 0, a, 0, packPoint(x, y), 0, 0, 0, broken by the pairs 7, 85 and 7, 8.
	 * The closing run from 1, -1, 47 on matches animSeqH.
	 */
	public static final int[] animSeqC = {
		18, 0, 11, 11, 11, 0, 16, 1, -1, 50,
		0, 0, 8, 0, 191, 31, 0, 3, 1, 0,
		5, 0, packPoint(64, 54), 0, 0, 15, 44, 0, 1, 0,
		1, 10, 31, 10, 3, 1, 0, 9, 0, packPoint(64, 54),
		1, packPair(4, 0), 75, 31, 10, 3, 1, 0, 7, 0,
		packPoint(64, 54), 0, packPair(4, 0), 75, 44, 10, 2, 0, 1, 10,
		44, 60, 2, 1, 0, 24, 44, 10, 3, 0,
		1, 10, 44, 60, 3, 1, 0, 24, 33, 10,
		3, 1, 0, 3, 0, packPoint(134, 3), packPoint(-36, 0), 0, packPair(1, 0), 75,
		33, 10, 3, 1, 0, 3, 0, packPoint(40, 3), packPoint(24, 0), 0,
		packPair(1, 0), 75, 33, 10, 3, 1, 0, 3, 0, packPoint(16, 3),
		packPoint(44, 0), 0, packPair(1, 0), 75, 44, 10, 4, 0, 1, 10,
		44, 60, 4, 1, 0, 24, 44, 10, 5, 0,
		1, 10, 44, 60, 5, 1, 0, 24, 44, 10,
		6, 0, 1, 10, 44, 60, 6, 1, 0, 24,
		31, 23, 3, 1, 0, 0, 0, packPoint(80, 96), 0, 0,
		0, 31, 32, 3, 1, 0, 0, 0, packPoint(96, 72), 0,
		0, 0, 31, 55, 3, 1, 0, 0, 0, packPoint(40, 32),
		0, 0, 0, 31, 58, 3, 1, 0, 0, 0,
		packPoint(24, 88), 0, 0, 0, 31, 13, 3, 1, 0, 2,
		0, packPoint(96, 24), 0, 0, 0, 31, 26, 3, 1, 0,
		2, 0, packPoint(48, 72), 0, 0, 0, 31, 46, 3, 1,
		0, 2, 0, packPoint(24, 48), 0, 0, 0, 31, 59, 3,
		1, 0, 2, 0, packPoint(88, 64), 0, 0, 0, 31, 74,
		3, 1, 0, 1, 0, packPoint(68, 80), 0, 0, 0, 31,
		75, 3, 1, 0, 2, 0, packPoint(20, 56), 0, 0, 0,
		7, 85, 31, 4, 3, 1, 0, 0, 0, packPoint(80, 88),
		0, 0, 0, 31, 3, 3, 1, 0, 1, 0,
		packPoint(26, 78), 0, 0, 0, 31, 3, 3, 1, 0, 6,
		0, packPoint(10, 60), 0, 0, 0, 31, 3, 3, 1, 0,
		2, 0, packPoint(20, 44), 0, 0, 0, 31, 3, 3, 1,
		0, 1, 0, packPoint(96, 28), 0, 0, 0, 31, 3, 3,
		1, 0, 0, 0, packPoint(40, 20), 0, 0, 0, 31, 3,
		3, 1, 0, 1, 0, packPoint(91, 86), 0, 0, 0, 31,
		2, 3, 1, 0, 6, 0, packPoint(92, 16), 0, 0, 0,
		31, 2, 3, 1, 0, 6, 0, packPoint(48, 88), 0, 0,
		0, 31, 1, 3, 1, 0, 2, 0, packPoint(100, 56), 0,
		0, 0, 31, 0, 3, 1, 0, 0, 0, packPoint(35, 70),
		0, 0, 0, 31, 2, 3, 1, 0, 1, 0,
		packPoint(30, 16), 0, 0, 0, 7, 8, 31, 9, 3, 1,
		0, 6, 0, packPoint(34, 34), 0, 0, 0, 31, 10, 3,
		1, 0, 6, 0, packPoint(64, 48), 0, 0, 0, 31, 11,
		3, 1, 0, 1, 0, packPoint(62, 80), 0, 0, 0, 31,
		13, 3, 1, 0, 1, 0, packPoint(84, 52), 0, 0, 0,
		31, 12, 3, 1, 0, 2, 0, packPoint(50, 68), 0, 0,
		0, 31, 12, 3, 1, 0, 2, 0, packPoint(78, 60), 0,
		0, 0, 31, 12, 3, 1, 0, 1, 0, packPoint(56, 26),
		0, 0, 0, 31, 11, 3, 1, 0, 0, 0,
		packPoint(82, 66), 0, 0, 0, 31, 11, 3, 1, 0, 2,
		0, packPoint(71, 30), 0, 0, 0, 31, 14, 3, 1, 0,
		0, 0, packPoint(56, 36), 0, 0, 0, 31, 16, 3, 1,
		0, 2, 0, packPoint(44, 36), 0, 0, 0, 31, 17, 3,
		1, 0, 1, 0, packPoint(40, 50), 0, 0, 0, 31, 18,
		3, 1, 0, 1, 0, packPoint(56, 64), 0, 0, 0, 31,
		18, 3, 1, 0, 1, 0, packPoint(72, 40), 0, 0, 0,
		1, -1, 47, 0, 0, 30, 0, 0, 16, 51,
		0, 0, 1, -1, 0,
	};

	/**
	 * Same opening and closing as animSeqA. Its middle is mostly 11-value groups 31, n, 8, 33, a,
	 * b, 5, packOffset(x, y), 1, packParams(1, 0), 0, with n between 55 and 67 and offsets between
	 * -20 and 20. It uses packParams where the other tables use packPair.
	 */
	public static final int[] animSeqD = {
		17, 0, DEFAULT_OPERAND, 16, 0, 16, 1, -1, 50, 0,
		0, 8, 0, 187, 5, 1, 8, 16, 35, 0,
		8, 33, 0, 0, 6, packOffset(0, -28), 6, packOffset(0, 0), 1, packParams(4, 0),
		48, 31, 56, 8, 33, 1, 0, 5, packOffset(-8, 0), 1,
		packParams(1, 0), 0, 31, 55, 8, 33, 3, 1, 5, packOffset(1, 2),
		1, packParams(1, 0), 0, 31, 57, 8, 33, 2, 0, 5,
		packOffset(0, -8), 1, packParams(1, 0), 0, 31, 58, 8, 33, 3, 1,
		5, packOffset(-10, -5), 1, packParams(1, 0), 0, 31, 59, 8, 33, 2,
		0, 5, packOffset(8, -4), 1, packParams(1, 0), 0, 31, 59, 8, 33,
		3, 1, 5, packOffset(-12, 4), 1, packParams(1, 0), 0, 31, 60, 8,
		33, 1, 0, 5, packOffset(-4, -16), 1, packParams(1, 0), 0, 31, 61,
		8, 33, 3, 0, 5, packOffset(-16, -8), 1, packParams(1, 0), 0, 31,
		62, 8, 33, 3, 1, 5, packOffset(10, 1), 1, packParams(1, 0), 0,
		31, 63, 8, 33, 1, 0, 5, packOffset(12, 0), 1, packParams(1, 0),
		0, 31, 64, 8, 33, 3, 0, 5, packOffset(16, -16), 1,
		packParams(1, 0), 0, 31, 65, 8, 33, 3, 1, 5, packOffset(-1, -1),
		1, packParams(1, 0), 0, 31, 66, 8, 33, 3, 0, 5,
		packOffset(-20, -4), 1, packParams(1, 0), 0, 31, 67, 8, 33, 3, 0,
		5, packOffset(20, -8), 1, packParams(1, 0), 0, 31, 67, 8, 33, 3,
		1, 5, packOffset(7, -5), 1, packParams(1, 0), 0, 1, -1, 15, 0,
		16, 51, 0, 0, 1, -1, 0,
	};

	/**
	 * After its opening, the 11-value group 31, n, 56, 34, 0, 0, 0, packPoint(x, y), 0,
	 * packParam(0), 0 repeats twelve times, with n stepping by 10 from 0 to 110. A closing run
	 * starting 52, 119 follows and is repeated exactly in animSeqF.
	 */
	public static final int[] animSeqE = {
		32, 0, 56, 34, 1, 0, 0, packPoint(120, 0), 268435456, packOffset(3, 3),
		packPair(4, 0), 22, 1, -1, 16, 0, 255, 255, 255, 4,
		16, 8, 255, 255, 255, 5, 1, -1, 18, 0,
		6, -16, -16, 0, 32, 37, 0, 56, 34, 2,
		0, 1, packPoint(55, -5), 0, packRange(0, 0), 35, 0, 21, 0, 0,
		4, 4, 15, 31, 0, 56, 34, 0, 0, 0,
		packPoint(152, 80), 0, packParam(0), 0, 31, 10, 56, 34, 0, 0,
		0, packPoint(168, 80), 0, packParam(0), 0, 31, 20, 56, 34, 0,
		0, 0, packPoint(136, 96), 0, packParam(0), 0, 31, 30, 56, 34,
		0, 0, 0, packPoint(200, 64), 0, packParam(0), 0, 31, 40, 56,
		34, 0, 0, 0, packPoint(184, 80), 0, packParam(0), 0, 31, 50,
		56, 34, 0, 0, 0, packPoint(120, 80), 0, packParam(0), 0, 31,
		60, 56, 34, 0, 0, 0, packPoint(232, 96), 0, packParam(0), 0,
		31, 70, 56, 34, 0, 0, 0, packPoint(168, 80), 0, packParam(0),
		0, 31, 80, 56, 34, 0, 0, 0, packPoint(120, 80), 0,
		packParam(0), 0, 31, 90, 56, 34, 0, 0, 0, packPoint(152, 80),
		0, packParam(0), 0, 31, 100, 56, 34, 0, 0, 0,
		packPoint(152, 80), 0, packParam(0), 0, 31, 110, 56, 34, 0, 0,
		0, packPoint(168, 80), 0, packParam(0), 0, 52, 119, 255, 255, 255,
		255, 0, 80, 32, 47, 180, 5, 30, 180, 5,
		16, 1, -1, 52, 0, 255, 255, 255, 255, 1,
		16, 16, 1, -1, 51, 0, 0, 1, -1, 0,
	};

	/**
	 * Mirrors animSeqE after a leading 27, 0, packOffset(8, 0). The value after packPoint(120, 0)
	 * is 0 here but 268435456 in animSeqE, and packOffset(-3, 3) and packPoint(-55, -5) flip
	 * animSeqE's x signs. Each of the twelve grouped points sits 104 lower in x with the same y;
	 * for example, packPoint(152, 80) becomes packPoint(48, 80). All other values match.
	 */
	public static final int[] animSeqF = {
		27, 0, packOffset(8, 0), 32, 0, 56, 34, 1, 0, 0,
		packPoint(120, 0), 0, packOffset(-3, 3), packPair(4, 0), 22, 1, -1, 16, 0, 255,
		255, 255, 4, 16, 8, 255, 255, 255, 5, 1,
		-1, 18, 0, 6, -16, -16, 0, 32, 37, 0,
		56, 34, 2, 0, 1, packPoint(-55, -5), 0, packRange(0, 0), 35, 0,
		21, 0, 0, 4, 4, 15, 31, 0, 56, 34,
		0, 0, 0, packPoint(48, 80), 0, packParam(0), 0, 31, 10, 56,
		34, 0, 0, 0, packPoint(64, 80), 0, packParam(0), 0, 31, 20,
		56, 34, 0, 0, 0, packPoint(32, 96), 0, packParam(0), 0, 31,
		30, 56, 34, 0, 0, 0, packPoint(96, 64), 0, packParam(0), 0,
		31, 40, 56, 34, 0, 0, 0, packPoint(80, 80), 0, packParam(0),
		0, 31, 50, 56, 34, 0, 0, 0, packPoint(16, 80), 0,
		packParam(0), 0, 31, 60, 56, 34, 0, 0, 0, packPoint(128, 96),
		0, packParam(0), 0, 31, 70, 56, 34, 0, 0, 0,
		packPoint(64, 80), 0, packParam(0), 0, 31, 80, 56, 34, 0, 0,
		0, packPoint(16, 80), 0, packParam(0), 0, 31, 90, 56, 34, 0,
		0, 0, packPoint(48, 80), 0, packParam(0), 0, 31, 100, 56, 34,
		0, 0, 0, packPoint(48, 80), 0, packParam(0), 0, 31, 110, 56,
		34, 0, 0, 0, packPoint(64, 80), 0, packParam(0), 0, 52, 119,
		255, 255, 255, 255, 0, 80, 32, 47, 180, 5,
		30, 180, 5, 16, 1, -1, 52, 0, 255, 255,
		255, 255, 1, 16, 16, 1, -1, 51, 0, 0,
		1, -1, 0,
	};

	/**
	 * The shortest multi-element script, with 18 values and no helper calls. It shares neither
	 * common opening nor common closing, only the final 1, -1, 0.
	 */
	public static final int[] animSeqG = {
		54, 0, 0, 50, 0, 0, 8, 0, 216, 6,
		0, 3, -1, 15, 16, 1, -1, 0,
	};

	/**
	 * Two batches of 11-value groups 31, n, 43, 35, 0, 0, 0, packPoint(x, y), 1, packRange(0, 0),
	 * 0 follow the opening, with a lone 3 between them and a lone 4 after them. The first batch
	 * has six points with x from 163 to 201 and n of 0, 4, 20, 24, 28, 32. The second has eight
	 * points with x from 28 to 102, and n continues on to 36 and 40.
	 */
	public static final int[] animSeqH = {
		18, 0, 4, -8, -4, 0, 16, 1, -1, 50,
		0, 0, 8, 0, 236, 2, 3, -1, 31, 0,
		43, 35, 0, 0, 0, packPoint(163, 100), 1, packRange(0, 0), 0, 31,
		4, 43, 35, 0, 0, 0, packPoint(194, 49), 1, packRange(0, 0), 0,
		31, 20, 43, 35, 0, 0, 0, packPoint(183, 63), 1, packRange(0, 0),
		0, 31, 24, 43, 35, 0, 0, 0, packPoint(175, 55), 1,
		packRange(0, 0), 0, 31, 28, 43, 35, 0, 0, 0, packPoint(201, 88),
		1, packRange(0, 0), 0, 31, 32, 43, 35, 0, 0, 0,
		packPoint(175, 92), 1, packRange(0, 0), 0, 3, 31, 0, 43, 35, 0,
		0, 0, packPoint(44, 61), 1, packRange(0, 0), 0, 31, 4, 43, 35,
		0, 0, 0, packPoint(31, 95), 1, packRange(0, 0), 0, 31, 20, 43,
		35, 0, 0, 0, packPoint(57, 69), 1, packRange(0, 0), 0, 31, 24,
		43, 35, 0, 0, 0, packPoint(95, 103), 1, packRange(0, 0), 0, 31,
		28, 43, 35, 0, 0, 0, packPoint(28, 50), 1, packRange(0, 0), 0,
		31, 32, 43, 35, 0, 0, 0, packPoint(47, 87), 1, packRange(0, 0),
		0, 31, 36, 43, 35, 0, 0, 0, packPoint(102, 49), 1,
		packRange(0, 0), 0, 31, 40, 43, 35, 0, 0, 0, packPoint(79, 55),
		1, packRange(0, 0), 0, 4, 1, -1, 47, 0, 0, 30,
		0, 0, 16, 51, 0, 0, 1, -1, 0,
	};

	/**
	 * Java fills the single element with 0, so this table equals the last element of every other
	 * script and holds nothing before it.
	 */
	public static final int[] animSeqI = new int[1];

	/**
	 * Same opening and closing as animSeqA. After a lead-in ending in 16, the 12-value group 37,
	 * 0, 47, 36, 0, 0, 5, packOffset(0, 0), 1, packPair(2, 13), 12, k appears eight times, with k
	 * counting from 0 through 7.
	 */
	public static final int[] animSeqJ = {
		17, 0, DEFAULT_OPERAND, 16, 0, 16, 1, -1, 50, 16,
		0, 8, 16, 228, 31, 0, 47, 36, 0, 0,
		5, packOffset(0, 0), 1, packPair(4, 0), 152, 44, 0, 1, 0, 1,
		16, 44, 136, 1, 1, 0, 16, 37, 0, 47,
		36, 0, 0, 5, packOffset(0, 0), 1, packPair(2, 13), 12, 0, 37,
		0, 47, 36, 0, 0, 5, packOffset(0, 0), 1, packPair(2, 13), 12,
		1, 37, 0, 47, 36, 0, 0, 5, packOffset(0, 0), 1,
		packPair(2, 13), 12, 2, 37, 0, 47, 36, 0, 0, 5,
		packOffset(0, 0), 1, packPair(2, 13), 12, 3, 37, 0, 47, 36, 0,
		0, 5, packOffset(0, 0), 1, packPair(2, 13), 12, 4, 37, 0, 47,
		36, 0, 0, 5, packOffset(0, 0), 1, packPair(2, 13), 12, 5, 37,
		0, 47, 36, 0, 0, 5, packOffset(0, 0), 1, packPair(2, 13), 12,
		6, 37, 0, 47, 36, 0, 0, 5, packOffset(0, 0), 1,
		packPair(2, 13), 12, 7, 1, -1, 15, 0, 16, 51, 0,
		0, 1, -1, 0,
	};
}
