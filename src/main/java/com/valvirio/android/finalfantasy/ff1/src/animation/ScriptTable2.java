/*
 * Holds sixteen fixed integer scripts for the animation package, each a flat int array that mixes
 * literals with values built by helpers inherited from LookupTables, such as offset, center,
 * radius, angle, velocity, fadeColor and the animation variants. The class has no methods, so the
 * meaning of every slot lies with whatever code reads these arrays. Inserting or removing one
 * value moves every later index. Several tables come in near-identical pairs (B and C, G and H, N
 * and O), and many share the same opening and closing runs. The arrays are static final, so the
 * references cannot be reassigned, but their elements can still be written by any caller.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation;

// Encoded animation script tables.
public class ScriptTable2 extends LookupTables {
	/**
	 * Opens with the run 17, 0, fadeColor, 16, 0, 16, 1, -1. E, F and J use the same run after
	 * their own lead-in values, and P uses it further in. The table closes with 1, -1, 15, 0, 16,
	 * 51, 0, 0, 1, -1, 0, which B, C, E and F share. Most entries in between start with 31 or 34
	 * followed by 10, 32. The 34 entries place two velocity values after the offset, and the 31
	 * entries place none. The one 38 entry takes a center, two radius values and the angles 180
	 * and 270.
	 */
	public static final int[] scriptOpcodesA = {
		17, 0, fadeColor, 16, 0, 16, 1, -1, 50, 0,
		0, 8, 0, 194, 37, 0, 10, 32, 4, 0,
		0, center(0, 0), 0, animation(4, 0), 7, offset(-16, 16), 38, 0, 10, 32,
		5, 0, 5, offset(16, -102), radius(94, 102), radius(94, 102), angle(180), angle(270), 0, animation(4, 0),
		48, 1, -1, 31, 0, 10, 32, 4, 1, 5,
		offset(-14, 0), 1, 0, 0, 31, 0, 10, 32, 5, 1,
		5, offset(14, 0), 1, 0, 0, 31, 14, 10, 32, 0,
		0, 5, offset(-15, 0), 1, 0, 0, 31, 14, 10, 32,
		0, 0, 5, offset(13, 0), 268435457, 0, 0, 31, 54, 10,
		32, 1, 0, 5, offset(-15, 0), 1, mirroredAnimation(1, 0), 0, 31, 54,
		10, 32, 1, 0, 5, offset(13, 0), 268435457, mirroredAnimation(1, 0), 0, 31,
		80, 10, 32, 2, 0, 5, offset(0, 4), 1, mirroredAnimation(1, 0), 0,
		31, 72, 10, 32, 3, 0, 5, offset(0, -8), 1, animation(0, 0),
		0, 31, 72, 10, 32, 3, 0, 5, offset(-16, 8), 1,
		animation(0, 0), 0, 31, 76, 10, 32, 6, 0, 5, offset(-8, -20),
		1, animation(0, 0), 0, 31, 78, 10, 32, 6, 0, 5,
		offset(-4, -16), 1, animation(0, 0), 0, 31, 80, 10, 32, 6, 0,
		5, offset(2, -20), 1, animation(0, 0), 0, 31, 82, 10, 32, 6,
		0, 5, offset(8, -16), 1, animation(0, 0), 0, 34, 76, 10, 32,
		7, 0, 6, offset(-8, -8), velocity(0, 102), velocity(0, 0), 1, animation(1, 0), 0, 34,
		79, 10, 32, 7, 0, 6, offset(4, -12), velocity(0, 51), velocity(0, 0), 1,
		animation(1, 0), 0, 34, 82, 10, 32, 7, 0, 6, offset(-18, -14),
		velocity(0, 51), velocity(0, 0), 1, animation(1, 0), 0, 34, 85, 10, 32, 7,
		0, 6, offset(0, -14), velocity(0, 51), velocity(0, 0), 1, animation(1, 0), 0, 34, 84,
		10, 32, 7, 0, 6, offset(14, -8), velocity(0, 51), velocity(0, 0), 1, animation(1, 0),
		0, 34, 76, 10, 32, 7, 0, 6, offset(-14, -20), velocity(0, 51),
		velocity(0, 0), 1, animation(1, 0), 0, 34, 87, 10, 32, 7, 0,
		6, offset(14, -16), velocity(0, 51), velocity(0, 0), 1, animation(1, 0), 0, 34, 131, 10,
		32, 2, 1, 5, offset(0, 4), velocity(0, 65024), velocity(0, 0), 1, mirroredAnimation(4, 0), 1073741884,
		1, -1, 15, 0, 16, 51, 0, 0, 1, -1,
		0
	};

	/**
	 * Has the same layout as C, slot for slot. B passes 170 where C passes 70 as every offset x. B
	 * has 60 after 201 where C has -65, and 60 after 202 where C has -55. For its first four
	 * animation slots, B uses heldAnimation(0, 0) three times and heldAnimation(2, 19) once, where
	 * C uses 0, 0, 0 and animation(2, 19). The groups of 52 followed by four 255 values also
	 * appear in C, G, H, K, L and M.
	 */
	public static final int[] scriptOpcodesB = {
		45, 0, 30, 201, 60, 20, 350, 10, 1, 0,
		46, 100, 1, 7, 50, 31, 0, 30, 53, 0,
		1, 0, offset(170, 65), 1, heldAnimation(0, 0), 0, 42, 0, 1, 3,
		2, 16, 0, 31, 8, 30, 53, 0, 0, 0,
		offset(170, 65), 1, heldAnimation(0, 0), 0, 31, 8, 30, 53, 0, 6,
		0, offset(170, 65), 1, heldAnimation(0, 0), 0, 31, 62, 30, 53, 0,
		1, 0, offset(170, 65), 1, heldAnimation(2, 19), 14, 42, 62, 4, 3,
		2, 16, 0, 7, 74, 52, 0, 255, 255, 255,
		255, 0, 33, 32, 52, 32, 255, 255, 255, 255,
		1, 32, 32, 18, 32, -10, -10, -10, 0, 8,
		7, 32, 1, -1, 31, 0, 30, 53, 0, 2,
		0, offset(170, 80), 1, loopedAnimation(0, 0), 0, 31, 65, 30, 53, 0,
		2, 0, offset(170, 80), 1, loopedAnimation(2, 4), 321, 31, 154, 30, 53,
		0, 3, 0, offset(170, 80), 1, loopedAnimation(2, 23), 232, 42, 154, 4,
		1, 2, 15, 0, 44, 154, 4, 0, 1, 16,
		31, 64, 30, 53, 0, 4, 0, offset(170, 80), 1, loopedAnimation(0, 0),
		0, 31, 181, 30, 53, 0, 4, 0, offset(170, 80), 1,
		loopedAnimation(2, 15), 205, 31, 170, 30, 53, 0, 5, 0, offset(170, 80),
		1, heldAnimation(4, 0), 216, 44, 170, 5, 0, 1, 16, 45,
		186, 30, 202, 60, 20, 350, 10, 1, 0, 46,
		400, 1, 44, 370, 3, 1, 0, 16, 44, 370,
		6, 1, 0, 16, 44, 370, 4, 1, 0, 16,
		44, 370, 5, 1, 0, 16, 1, -1, 15, 0,
		16, 51, 0, 0, 1, -1, 0
	};

	/**
	 * Only the values listed for B differ between the two tables, so any edit to a shared value
	 * here needs the same edit in B to keep them matching slot for slot.
	 */
	public static final int[] scriptOpcodesC = {
		45, 0, 30, 201, -65, 20, 350, 10, 1, 0,
		46, 100, 1, 7, 50, 31, 0, 30, 53, 0,
		1, 0, offset(70, 65), 1, 0, 0, 42, 0, 1, 3,
		2, 16, 0, 31, 8, 30, 53, 0, 0, 0,
		offset(70, 65), 1, 0, 0, 31, 8, 30, 53, 0, 6,
		0, offset(70, 65), 1, 0, 0, 31, 62, 30, 53, 0,
		1, 0, offset(70, 65), 1, animation(2, 19), 14, 42, 62, 4, 3,
		2, 16, 0, 7, 74, 52, 0, 255, 255, 255,
		255, 0, 33, 32, 52, 32, 255, 255, 255, 255,
		1, 32, 32, 18, 32, -10, -10, -10, 0, 8,
		7, 32, 1, -1, 31, 0, 30, 53, 0, 2,
		0, offset(70, 80), 1, loopedAnimation(0, 0), 0, 31, 65, 30, 53, 0,
		2, 0, offset(70, 80), 1, loopedAnimation(2, 4), 321, 31, 154, 30, 53,
		0, 3, 0, offset(70, 80), 1, loopedAnimation(2, 23), 232, 42, 154, 4,
		1, 2, 15, 0, 44, 154, 4, 0, 1, 16,
		31, 64, 30, 53, 0, 4, 0, offset(70, 80), 1, loopedAnimation(0, 0),
		0, 31, 181, 30, 53, 0, 4, 0, offset(70, 80), 1,
		loopedAnimation(2, 15), 205, 31, 170, 30, 53, 0, 5, 0, offset(70, 80),
		1, heldAnimation(4, 0), 216, 44, 170, 5, 0, 1, 16, 45,
		186, 30, 202, -55, 20, 350, 10, 1, 0, 46,
		400, 1, 44, 370, 3, 1, 0, 16, 44, 370,
		6, 1, 0, 16, 44, 370, 4, 1, 0, 16,
		44, 370, 5, 1, 0, 16, 1, -1, 15, 0,
		16, 51, 0, 0, 1, -1, 0
	};

	public static final int[] scriptOpcodesD = {
		54, 0, 0, 50, 0, 0, 8, 0, 212, 1,
		-1, 6, 0, 3, -1, 25, 26, 1, -1
	};

	/**
	 * After a center(0, -9) entry that F also uses, twelve entries of the form 31, t, 22, 54, a,
	 * b, 5, offset, 0, animation(0, 0), 0 follow. They cycle the four offsets (16, -24), (0, 8),
	 * (12, -4) and (-4, -40) three times, with a counting 0 to 3 in each round. Across the rounds
	 * b is 2, then 0, then 1. The t values are 0, 4, 22, 40 in the first round, 12, 21, 44, 52 in
	 * the second and 13, 22, 45, 53 in the third.
	 */
	public static final int[] scriptOpcodesE = {
		1, -1, 17, 0, fadeColor, 16, 0, 16, 1, -1,
		50, 0, 0, 8, 0, 203, 31, 0, 25, 183,
		0, 0, 6, center(0, -9), 0, animation(0, 0), 150, 42, 0, 1,
		0, 3, 12, 0, 7, 25, 44, 93, 1, 1,
		0, 32, 31, 0, 22, 54, 0, 2, 5, offset(16, -24),
		0, animation(0, 0), 0, 31, 4, 22, 54, 1, 2, 5,
		offset(0, 8), 0, animation(0, 0), 0, 31, 22, 22, 54, 2, 2,
		5, offset(12, -4), 0, animation(0, 0), 0, 31, 40, 22, 54, 3,
		2, 5, offset(-4, -40), 0, animation(0, 0), 0, 31, 12, 22, 54,
		0, 0, 5, offset(16, -24), 0, animation(0, 0), 0, 31, 21, 22,
		54, 1, 0, 5, offset(0, 8), 0, animation(0, 0), 0, 31, 44,
		22, 54, 2, 0, 5, offset(12, -4), 0, animation(0, 0), 0, 31,
		52, 22, 54, 3, 0, 5, offset(-4, -40), 0, animation(0, 0), 0,
		31, 13, 22, 54, 0, 1, 5, offset(16, -24), 0, animation(0, 0),
		0, 31, 22, 22, 54, 1, 1, 5, offset(0, 8), 0,
		animation(0, 0), 0, 31, 45, 22, 54, 2, 1, 5, offset(12, -4),
		0, animation(0, 0), 0, 31, 53, 22, 54, 3, 1, 5,
		offset(-4, -40), 0, animation(0, 0), 0, 1, -1, 15, 0, 16, 51,
		0, 0, 1, -1, 0
	};

	/**
	 * After the center(0, -9) entry come five entries 31, t, 23, 55, 0, k, 6, offset, with k
	 * counting 0 to 4 and the offset y rising -73, -57, -39, -17, -7. Each entry is followed by a
	 * 44, m run where m is always t plus 12. For example, t values 3, 18, 28, 58 and 70 pair with
	 * m values 15, 30, 40, 70 and 82.
	 */
	public static final int[] scriptOpcodesF = {
		1, -1, 17, 0, fadeColor, 16, 0, 16, 1, -1,
		50, 0, 0, 8, 0, 213, 31, 0, 23, 55,
		1, 0, 6, center(0, -9), 0, animation(0, 0), 97, 42, 0, 1,
		0, 3, 12, 0, 44, 70, 1, 1, 0, 8,
		31, 3, 23, 55, 0, 0, 6, offset(6, -73), 0, animation(0, 0),
		0, 44, 15, 2, 1, 0, 5, 31, 18, 23,
		55, 0, 1, 6, offset(-12, -57), 0, animation(0, 0), 0, 44, 30,
		3, 1, 0, 5, 31, 28, 23, 55, 0, 2,
		6, offset(6, -39), 0, animation(0, 0), 0, 44, 40, 4, 1, 0,
		5, 31, 58, 23, 55, 0, 3, 6, offset(-14, -17), 0,
		animation(0, 0), 0, 44, 70, 2, 1, 0, 5, 31, 70,
		23, 55, 0, 4, 6, offset(10, -7), 0, animation(0, 0), 0, 44,
		82, 3, 1, 0, 5, 1, -1, 15, 0, 16,
		51, 0, 0, 1, -1, 0
	};

	/**
	 * Holds 26 entries of the form 37, n, 58, 56, 0, 3, 0, offset, 0, heldAnimation(0, 0), 36, k.
	 * Here n steps by 4 from 0 to 100, and k takes values from 1 to 4. The 18 run with three equal
	 * negatives uses -16 here and in H, -10 in B and C, and -32 in M.
	 */
	public static final int[] scriptOpcodesG = {
		18, 0, 6, 1, -1, 0, 16, 7, 16, 1,
		-1, 45, 0, 58, 203, 60, 15, 350, 10, 1,
		0, 7, 50, 46, 70, 1, 31, 0, 58, 56,
		0, 1, 0, offset(170, 70), 1, heldAnimation(0, 0), 0, 31, 40, 58,
		56, 0, 0, 0, offset(170, 70), 1, heldAnimation(0, 0), 93, 31, 40,
		58, 56, 0, 2, 0, offset(170, 70), 1, heldAnimation(0, 0), 110, 7,
		150, 52, 0, 255, 255, 255, 255, 0, 33, 32,
		52, 32, 255, 255, 255, 255, 1, 32, 32, 7,
		32, 18, 0, -16, -16, -16, 5, 16, 37, 0,
		58, 56, 0, 3, 0, offset(140, 0), 0, heldAnimation(0, 0), 36, 4,
		37, 4, 58, 56, 0, 3, 0, offset(160, 50), 0, heldAnimation(0, 0), 36, 1,
		37, 8, 58, 56, 0, 3, 0, offset(80, 20), 0, heldAnimation(0, 0), 36, 2,
		37, 12, 58, 56, 0, 3, 0, offset(180, 60), 0, heldAnimation(0, 0), 36, 3,
		37, 16, 58, 56, 0, 3, 0, offset(50, 30), 0, heldAnimation(0, 0), 36, 2,
		37, 20, 58, 56, 0, 3, 0, offset(120, 100), 0, heldAnimation(0, 0), 36, 4,
		37, 24, 58, 56, 0, 3, 0, offset(70, 60), 0, heldAnimation(0, 0), 36, 3,
		37, 28, 58, 56, 0, 3, 0, offset(200, 90), 0, heldAnimation(0, 0), 36, 1,
		37, 32, 58, 56, 0, 3, 0, offset(120, 20), 0, heldAnimation(0, 0), 36, 4,
		37, 36, 58, 56, 0, 3, 0, offset(190, 20), 0, heldAnimation(0, 0), 36, 2,
		37, 40, 58, 56, 0, 3, 0, offset(150, 70), 0, heldAnimation(0, 0), 36, 2,
		37, 44, 58, 56, 0, 3, 0, offset(100, -10), 0, heldAnimation(0, 0), 36, 2,
		37, 48, 58, 56, 0, 3, 0, offset(160, 5), 0, heldAnimation(0, 0), 36, 3,
		37, 52, 58, 56, 0, 3, 0, offset(90, 95), 0, heldAnimation(0, 0), 36, 4,
		37, 56, 58, 56, 0, 3, 0, offset(160, 20), 0, heldAnimation(0, 0), 36, 3,
		37, 60, 58, 56, 0, 3, 0, offset(60, 60), 0, heldAnimation(0, 0), 36, 1,
		37, 64, 58, 56, 0, 3, 0, offset(180, 80), 0, heldAnimation(0, 0), 36, 2,
		37, 68, 58, 56, 0, 3, 0, offset(150, 0), 0, heldAnimation(0, 0), 36, 3,
		37, 72, 58, 56, 0, 3, 0, offset(180, 100), 0, heldAnimation(0, 0), 36, 4,
		37, 76, 58, 56, 0, 3, 0, offset(120, 10), 0, heldAnimation(0, 0), 36, 4,
		37, 80, 58, 56, 0, 3, 0, offset(0, 0), 0, heldAnimation(0, 0), 36, 2,
		37, 84, 58, 56, 0, 3, 0, offset(170, 100), 0, heldAnimation(0, 0), 36, 4,
		37, 88, 58, 56, 0, 3, 0, offset(130, 50), 0, heldAnimation(0, 0), 36, 4,
		37, 92, 58, 56, 0, 3, 0, offset(180, 0), 0, heldAnimation(0, 0), 36, 2,
		37, 96, 58, 56, 0, 3, 0, offset(120, 60), 0, heldAnimation(0, 0), 36, 3,
		37, 100, 58, 56, 0, 3, 0, offset(160, 30), 0, heldAnimation(0, 0), 36, 4,
		7, 60, 1, -1, 51, 0, 0, 47, 0, 5, 30, 0, 5, 16, 1, -1, 0
	};

	/**
	 * Repeats G's n and k sequences exactly but with different offsets. It has -65 after 203 where
	 * G has 60. In two of its first three entries it uses 268435457, which is 1 plus 2^28, where G
	 * has 1. One trailing value is 95 where G has 93.
	 */
	public static final int[] scriptOpcodesH = {
		18, 0, 6, 1, -1, 0, 16, 7, 16, 1,
		-1, 45, 0, 58, 203, -65, 15, 350, 10, 1,
		0, 7, 50, 46, 70, 1, 31, 0, 58, 56,
		0, 1, 0, offset(70, 70), 1, heldAnimation(0, 0), 0, 31, 40, 58,
		56, 0, 0, 0, offset(70, 70), 268435457, heldAnimation(0, 0), 95, 31, 40,
		58, 56, 0, 2, 0, offset(70, 70), 268435457, heldAnimation(0, 0), 110, 7,
		150, 52, 0, 255, 255, 255, 255, 0, 33, 32,
		52, 32, 255, 255, 255, 255, 1, 32, 32, 7,
		32, 18, 0, -16, -16, -16, 5, 16, 37, 0,
		58, 56, 0, 3, 0, offset(-10, 0), 0, heldAnimation(0, 0), 36, 4,
		37, 4, 58, 56, 0, 3, 0, offset(60, 50), 0, heldAnimation(0, 0), 36, 1,
		37, 8, 58, 56, 0, 3, 0, offset(10, 20), 0, heldAnimation(0, 0), 36, 2,
		37, 12, 58, 56, 0, 3, 0, offset(180, 60), 0, heldAnimation(0, 0), 36, 3,
		37, 16, 58, 56, 0, 3, 0, offset(20, 30), 0, heldAnimation(0, 0), 36, 2,
		37, 20, 58, 56, 0, 3, 0, offset(120, 100), 0, heldAnimation(0, 0), 36, 4,
		37, 24, 58, 56, 0, 3, 0, offset(20, 60), 0, heldAnimation(0, 0), 36, 3,
		37, 28, 58, 56, 0, 3, 0, offset(90, 90), 0, heldAnimation(0, 0), 36, 1,
		37, 32, 58, 56, 0, 3, 0, offset(120, 20), 0, heldAnimation(0, 0), 36, 4,
		37, 36, 58, 56, 0, 3, 0, offset(20, 20), 0, heldAnimation(0, 0), 36, 2,
		37, 40, 58, 56, 0, 3, 0, offset(150, 70), 0, heldAnimation(0, 0), 36, 2,
		37, 44, 58, 56, 0, 3, 0, offset(50, -10), 0, heldAnimation(0, 0), 36, 2,
		37, 48, 58, 56, 0, 3, 0, offset(60, 5), 0, heldAnimation(0, 0), 36, 3,
		37, 52, 58, 56, 0, 3, 0, offset(90, 95), 0, heldAnimation(0, 0), 36, 4,
		37, 56, 58, 56, 0, 3, 0, offset(160, 20), 0, heldAnimation(0, 0), 36, 3,
		37, 60, 58, 56, 0, 3, 0, offset(60, 60), 0, heldAnimation(0, 0), 36, 1,
		37, 64, 58, 56, 0, 3, 0, offset(100, 80), 0, heldAnimation(0, 0), 36, 2,
		37, 68, 58, 56, 0, 3, 0, offset(10, 0), 0, heldAnimation(0, 0), 36, 3,
		37, 72, 58, 56, 0, 3, 0, offset(180, 100), 0, heldAnimation(0, 0), 36, 4,
		37, 76, 58, 56, 0, 3, 0, offset(80, 10), 0, heldAnimation(0, 0), 36, 4,
		37, 80, 58, 56, 0, 3, 0, offset(0, 0), 0, heldAnimation(0, 0), 36, 2,
		37, 84, 58, 56, 0, 3, 0, offset(70, 100), 0, heldAnimation(0, 0), 36, 4,
		37, 88, 58, 56, 0, 3, 0, offset(160, 50), 0, heldAnimation(0, 0), 36, 4,
		37, 92, 58, 56, 0, 3, 0, offset(60, 0), 0, heldAnimation(0, 0), 36, 2,
		37, 96, 58, 56, 0, 3, 0, offset(60, 60), 0, heldAnimation(0, 0), 36, 3,
		37, 100, 58, 56, 0, 3, 0, offset(10, 30), 0, heldAnimation(0, 0), 36, 4,
		7, 60, 1, -1, 51, 0, 0, 47, 0, 5, 30, 0, 5, 16, 1, -1, 0
	};

	/**
	 * The shortest table: it uses the 50, 0, 0, 8, 0 run with 241 and the 6, 0, 3, -1 ending with
	 * 27 and 28.
	 */
	public static final int[] scriptOpcodesI = {
		50, 0, 0, 8, 0, 241, 1, -1, 6, 0,
		3, -1, 27, 28, 1, -1
	};

	/**
	 * Eight 35 entries each carry two offsets that point in opposite directions. For example,
	 * (-96, 0) pairs with (43, 0) and (60, -60) pairs with (-30, 30). Axis entries start 96 out
	 * and diagonal ones start 60 out on each axis. Later, eight 31 entries use heldAnimation(3, 9)
	 * to (3, 16). Their second value rises by 8 each time, from 0 to 56, matching each entry's
	 * trailing 8. The final entry sits at 64, which is 8 times 8.
	 */
	public static final int[] scriptOpcodesJ = {
		54, 0, 0, 17, 0, fadeColor, 16, 0, 16, 1, -1, 50, 0, 0, 8, 0, 242,
		35, 0, 46, 57, 0, 0, 2, offset(-96, 0), 2, offset(43, 0), 0, heldAnimation(3, 1), 64,
		35, 0, 46, 57, 0, 0, 2, offset(-60, -60), 2, offset(30, 30), 0, heldAnimation(3, 5), 64,
		35, 0, 46, 57, 0, 0, 2, offset(0, -96), 2, offset(0, 43), 0, heldAnimation(3, 2), 64,
		35, 0, 46, 57, 0, 0, 2, offset(60, -60), 2, offset(-30, 30), 0, heldAnimation(3, 6), 64,
		35, 0, 46, 57, 0, 0, 2, offset(96, 0), 2, offset(-43, 0), 0, heldAnimation(3, 3), 64,
		35, 0, 46, 57, 0, 0, 2, offset(60, 60), 2, offset(-30, -30), 0, heldAnimation(3, 7), 64,
		35, 0, 46, 57, 0, 0, 2, offset(0, 96), 2, offset(0, -43), 0, heldAnimation(3, 4), 64,
		35, 0, 46, 57, 0, 0, 2, offset(-60, 60), 2, offset(30, -30), 0, heldAnimation(3, 8), 64,
		31, 0, 46, 57, 0, 0, 2, offset(0, 0), 0, heldAnimation(3, 0), 64,
		31, 0, 46, 57, 0, 0, 2, offset(0, 0), 0, heldAnimation(3, 9), 8,
		31, 8, 46, 57, 0, 0, 2, offset(0, 0), 0, heldAnimation(3, 10), 8,
		31, 16, 46, 57, 0, 0, 2, offset(0, 0), 0, heldAnimation(3, 11), 8,
		31, 24, 46, 57, 0, 0, 2, offset(0, 0), 0, heldAnimation(3, 12), 8,
		31, 32, 46, 57, 0, 0, 2, offset(0, 0), 0, heldAnimation(3, 13), 8,
		31, 40, 46, 57, 0, 0, 2, offset(0, 0), 0, heldAnimation(3, 14), 8,
		31, 48, 46, 57, 0, 0, 2, offset(0, 0), 0, heldAnimation(3, 15), 8,
		31, 56, 46, 57, 0, 0, 2, offset(0, 0), 0, heldAnimation(3, 16), 8,
		31, 64, 46, 57, 1, 0, 2, offset(0, 0), 0, heldAnimation(3, 0), 60,
		41, 64, 9, 0, 41, 64, 18, 0, 19, 64, 5, 0, 1, -1, 47, 0, 5, 30, 8, 5, 16, 51, 0, 0, 1, -1, 0
	};

	/**
	 * Uses no helper calls, so every value is a literal. The run 46, x, 1, 47, x, 0, 30, x, 0, 1,
	 * 52, x, 255, 255, 255, 255, 1 appears here with x equal to 130, and in L with x equal to 16.
	 */
	public static final int[] scriptOpcodesK = {
		29, 0, 2, 52, 108, 255, 255, 255, 255, 0,
		23, 16, 46, 130, 1, 47, 130, 0, 30, 130,
		0, 1, 52, 130, 255, 255, 255, 255, 1, 8,
		8, 29, 138, 10, 47, 132, 1, 30, 132, 1,
		8, 1, -1, 10, 8, -1, -1, 0, 1, -1,
		51, 0, 0, 1, -1, 0
	};

	/**
	 * Has the same 52 group with four 255 values at 0 that B, C and M use. It also contains the
	 * 46, 47, 30, 52 run described at K, with 16 in each repeated slot.
	 */
	public static final int[] scriptOpcodesL = {
		23, 0, 16, 1, 20, 2, 2, 7, 108, 52,
		0, 255, 255, 255, 255, 0, 17, 16, 24, 0,
		16, 1, 20, 2, 2, 46, 16, 1, 47, 16,
		0, 30, 16, 0, 1, 52, 16, 255, 255, 255,
		255, 1, 16, 16, 7, 32, 1, -1, 51, 0,
		0, 1, -1, 0
	};

	/**
	 * Three of its 57, 58 entries use offset(0, 0), and one of them has 805306369, which is 1 plus
	 * 2^28 plus 2^29, where its neighbours have 1. The table ends with the 6, 0, 3, -1 tail
	 * carrying 29 and 30.
	 */
	public static final int[] scriptOpcodesM = {
		18, 0, -32, -32, -32, 0, 16, 1, -1, 50,
		0, 0, 8, 0, 243, 31, 0, 57, 58, 0,
		0, 1, offset(-2, -2), 1, 0, 0, 7, 11, 31, 0,
		57, 58, 2, 0, 1, offset(0, 0), 1, 0, 0, 31,
		3, 57, 58, 2, 0, 1, offset(0, 0), 805306369, 0, 0,
		7, 45, 31, 0, 57, 58, 1, 0, 1, offset(0, 0),
		1, 0, 0, 7, 20, 31, 0, 57, 58, 1,
		1, 1, offset(0, 0), 1, animation(4, 0), 245, 31, 0, 57, 58,
		1, 2, 1, offset(0, 0), 1, animation(4, 0), 245, 45, 0, 57,
		200, 1, 20, 350, 9, 1, 1, 7, 60, 52,
		0, 255, 255, 255, 255, 0, 33, 32, 52, 32,
		255, 255, 255, 255, 1, 32, 32, 7, 64, 6,
		0, 3, -1, 29, 30, 1, -1
	};

	/**
	 * Its two 38 entries differ only in their angles: 90 to 450 and 270 to 630. Each pair spans
	 * 360, and the two start values are 180 apart. The five 34 entries with velocity(0, -16) and
	 * 1073741904, which is 80 plus 2^30, reappear unchanged in O.
	 */
	public static final int[] scriptOpcodesN = {
		38, 0, 54, 59, 0, 0, 0, center(136, 80), radius(80, 80), radius(0, 0),
		angle(90), angle(450), 268435457, animation(2, 0), 80, 38, 0, 54, 59, 0,
		0, 0, center(136, 80), radius(80, 80), radius(0, 0), angle(270), angle(630), 268435457, animation(2, 0), 80,
		44, 0, 1, 0, 1, 80, 44, 0, 2, 0,
		1, 80, 1, -1, 31, 0, 54, 59, 0, 0,
		0, center(136, 80), 268435457, flippedAnimation(2, 0), 36, 31, 0, 54, 59, 2,
		0, 0, center(136, 80), 268435457, mirroredAnimation(0, 0), 0, 1, -1, 2, 4,
		-1, 8, 0, 305, 31, 0, 54, 59, 2, 1,
		5, offset(0, 0), 1, animation(1, 0), 0, 31, 11, 54, 59, 2,
		2, 5, offset(0, 0), 1, animation(4, 0), 18, 31, 0, 54, 59,
		0, 0, 0, center(136, 80), 268435458, mirroredAnimation(0, 0), 0, 31, 16, 54,
		59, 0, 0, 0, center(136, 80), 268435458, mirroredAnimation(2, 5), 157, 7, 29,
		31, 0, 54, 59, 2, 2, 5, offset(0, 0), 1, animation(4, 0),
		128, 37, 0, 54, 59, 1, 0, 0, center(140, 60), 268435457,
		animation(2, 0), 23, 0, 37, 16, 54, 59, 1, 0, 0,
		center(140, 60), 268435457, animation(2, 0), 23, 1, 37, 32, 54, 59, 1,
		0, 0, center(140, 60), 268435457, animation(2, 0), 23, 2, 37, 48, 54,
		59, 1, 0, 0, center(140, 60), 268435457, animation(2, 0), 23, 3, 7,
		128, 31, 0, 54, 59, 0, 1, 0, center(136, 80), 268435458,
		0, 0, 31, 33, 54, 59, 0, 1, 0, center(136, 80),
		268435458, animation(2, 0), 47, 34, 0, 54, 59, 2, 2, 5,
		offset(0, 0), velocity(0, 0), velocity(0, -16), 1, animation(4, 2), 1073741904, 34, 0, 54, 59,
		1, 0, 5, offset(-6, -8), velocity(0, 0), velocity(0, -16), 268435457, mirroredAnimation(2, 2), 1073741904, 34,
		0, 54, 59, 1, 0, 5, offset(8, -8), velocity(0, 0), velocity(0, -16), 1,
		mirroredAnimation(2, 2), 1073741904, 34, 0, 54, 59, 1, 0, 5, offset(-12, 4),
		velocity(0, 0), velocity(0, -16), 268435457, animation(2, 2), 1073741904, 34, 0, 54, 59, 1,
		0, 5, offset(8, 12), velocity(0, 0), velocity(0, -16), 1, animation(2, 2), 1073741904, 4, 1,
		-1, 31, 0, 54, 59, 0, 0, 0, center(136, 80), 268435458,
		animation(2, 0), 16, 44, 0, 1, 1, 0, 16, 49, 0,
		8, 0, 2, 16, 24, 0, 16, 0, 16, 4,
		1, 1, -1, 13, 0, 15, 0, 16, 51, 0,
		0, 1, -1, 0
	};

	/**
	 * Follows N's sequence with center x 144 instead of 136. In several slots it has 1 or 2 where
	 * N has 268435457 or 268435458. In places it uses singleAnimation or flippedAnimation where N
	 * uses mirroredAnimation or animation. Its second 31 pair lists the two entries in the
	 * opposite order to N's.
	 */
	public static final int[] scriptOpcodesO = {
		38, 0, 54, 59, 0, 0, 0, center(144, 80), radius(80, 80), radius(0, 0),
		angle(90), angle(450), 1, animation(2, 0), 80, 38, 0, 54, 59, 0,
		0, 0, center(144, 80), radius(80, 80), radius(0, 0), angle(270), angle(630), 1, animation(2, 0), 80,
		44, 0, 1, 0, 1, 80, 44, 0, 2, 0,
		1, 80, 1, -1, 31, 0, 54, 59, 2, 0,
		0, center(144, 80), 1, singleAnimation(0), 0, 31, 0, 54, 59, 0,
		0, 0, center(144, 80), 1, flippedAnimation(2, 0), 36, 1, -1, 2, 4,
		-1, 8, 0, 305, 31, 0, 54, 59, 2, 1,
		5, offset(0, 0), 1, animation(1, 0), 0, 31, 11, 54, 59, 2,
		2, 5, offset(0, 0), 1, animation(4, 0), 18, 31, 0, 54, 59,
		0, 0, 0, center(144, 80), 2, flippedAnimation(0, 0), 0, 31, 16, 54,
		59, 0, 0, 0, center(144, 80), 2, flippedAnimation(2, 5), 157, 7, 29,
		31, 0, 54, 59, 2, 2, 5, offset(0, 0), 1, animation(4, 0),
		128, 37, 0, 54, 59, 1, 0, 0, center(140, 60), 1,
		singleAnimation(2), 23, 0, 37, 16, 54, 59, 1, 0, 0,
		center(140, 60), 1, singleAnimation(2), 23, 1, 37, 32, 54, 59, 1,
		0, 0, center(140, 60), 1, singleAnimation(2), 23, 2, 37, 48, 54,
		59, 1, 0, 0, center(140, 60), 1, singleAnimation(2), 23, 3, 7,
		128, 31, 0, 54, 59, 0, 1, 0, center(144, 80), 2,
		0, 0, 31, 33, 54, 59, 0, 1, 0, center(144, 80),
		2, animation(2, 0), 47, 34, 0, 54, 59, 2, 2, 5,
		offset(0, 0), velocity(0, 0), velocity(0, -16), 1, animation(4, 2), 1073741904, 34, 0, 54, 59,
		1, 0, 5, offset(-6, -8), velocity(0, 0), velocity(0, -16), 268435457, mirroredAnimation(2, 2), 1073741904, 34,
		0, 54, 59, 1, 0, 5, offset(8, -8), velocity(0, 0), velocity(0, -16), 1,
		mirroredAnimation(2, 2), 1073741904, 34, 0, 54, 59, 1, 0, 5, offset(-12, 4),
		velocity(0, 0), velocity(0, -16), 268435457, animation(2, 2), 1073741904, 34, 0, 54, 59, 1,
		0, 5, offset(8, 12), velocity(0, 0), velocity(0, -16), 1, animation(2, 2), 1073741904, 4, 1,
		-1, 31, 0, 54, 59, 0, 0, 0, center(144, 80), 2,
		animation(2, 0), 16, 44, 0, 1, 1, 0, 16, 49, 0,
		8, 0, 2, 16, 24, 0, 16, 0, 16, 4,
		1, 1, -1, 13, 0, 15, 0, 16, 51, 0,
		0, 1, -1, 0
	};

	/**
	 * Opens with 11, 55, 182, 1, 14, 0, 0, 27, 0, offset(-16, 0), 1, -1 before the fadeColor run.
	 * It holds a 49 run close to the one near the end of N and O. It closes with the 6, 0, 3, -1
	 * tail carrying 31 and 32.
	 */
	public static final int[] scriptOpcodesP = {
		11, 55, 182, 1, 14, 0, 0, 27, 0, offset(-16, 0),
		1, -1, 17, 0, fadeColor, 16, 0, 16, 1, -1,
		49, 0, 0, 8, 2, 16, 23, 0, 16, 0,
		16, 4, 1, 7, 16, 1, -1, 50, 0, 0,
		8, 0, 231, 6, 0, 3, -1, 31, 32, 1,
		-1, 0
	};
}
