/*
 * Holds eight animation frame tables as int arrays. Each is a three-value header beginning 8, 0,
 * then one or more eleven-value rows beginning 31, then the closing triple 1, -1, 0. The offset
 * and extraOffset calls resolve through FrameGroupF and run once, when the class is initialised.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation;

// Animation frame tables
public class AnimDataBase extends FrameGroupF
{
	public static final int[] FRAMES_28 = new int[] {
			8, 0, 249,
			31, 0, 65, 83, 0, 0, 5, offset(0,12), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_29 = new int[] {
			8, 0, 172,
			31, 0, 60, 76, 5, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_30 = new int[] {
			8, 0, 171,
			31, 0, 60, 75, 2, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_31 = new int[] {
			8, 0, 170,
			31, 0, 60, 74, 3, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	/**
	 * The three rows match in every value except the second value and the offset arguments. The
	 * rows after the first put extraOffset(0,0) in the tenth slot, where the first row has 0.
	 */
	public static final int[] FRAMES_32 = new int[] {
			8, 0, 250,
			31, 0, 59, 72, 0, 0, 5, offset(0,-8), 1, 0, 0,
			31, 4, 59, 72, 0, 0, 5, offset(8,0), 1, extraOffset(0,0), 0,
			31, 9, 59, 72, 0, 0, 5, offset(-7,6), 1, extraOffset(0,0), 0,
			1, -1, 0 };
		
	public static final int[] FRAMES_33 = new int[] {
			8, 0, 251,
			31, 0, 65, 82, 2, 0, 5, offset(0,0), 268435457, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_34 = new int[] {
			8, 0, 252,
			31, 0, 65, 84, 0, 0, 5, offset(0,0), 268435457, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_35 = new int[] {
			8, 0, 253,
			31, 0, 65, 84, 1, 0, 5, offset(-4,-2), 1, 0, 0,
			31, 4, 65, 84, 1, 0, 5, offset(8,-6), 1, extraOffset(0,0), 0,
			31, 8, 65, 84, 1, 0, 5, offset(0,4), 1, extraOffset(0,0), 0,
			1, -1, 0 };
}
