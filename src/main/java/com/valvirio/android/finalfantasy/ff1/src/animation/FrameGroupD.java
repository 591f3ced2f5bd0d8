/*
 * Extends FrameGroupC with four single-row frame tables, so FRAMES_16 through FRAMES_27 are
 * reachable from this class. Headers 170 to 172 pair with rows 60,74 to 60,76, as they do in the
 * other files.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation;

// Animation frame tables
public class FrameGroupD extends FrameGroupC
{
	public static final int[] FRAMES_24 = new int[] {
			8, 0, 172,
			31, 0, 60, 76, 1, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_25 = new int[] {
			8, 0, 171,
			31, 0, 60, 75, 4, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_26 = new int[] {
			8, 0, 170,
			31, 0, 60, 74, 2, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_27 = new int[] {
			8, 0, 170,
			31, 0, 60, 74, 4, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
}
