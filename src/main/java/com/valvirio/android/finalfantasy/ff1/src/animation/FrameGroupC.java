/*
 * Defines frame tables FRAMES_16 to FRAMES_23 on top of SpriteFrames. All but FRAMES_17 have a
 * single row and follow the header, eleven-value row and 1, -1, 0 terminator layout.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation;

// Animation frame tables
public class FrameGroupC extends SpriteFrames
{
	public static final int[] FRAMES_16 = new int[] {
			8, 0, 179,
			31, 0, 63, 80, 0, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	/**
	 * The only five-row table in these files. Its rows differ in their second value, five through
	 * nine, and in their offset arguments, and each row has extraOffset(0,0) in the tenth slot. A
	 * new row needs that same full eleven-value shape and must go before the terminator.
	 */
	public static final int[] FRAMES_17 = new int[] {
			8, 0, 180,
			31, 5, 64, 81, 0, 0, 5, offset(4,-4), 1, extraOffset(0,0), 0,
			31, 6, 64, 81, 0, 0, 5, offset(0,6), 1, extraOffset(0,0), 0,
			31, 7, 64, 81, 0, 0, 5, offset(-6,0), 1, extraOffset(0,0), 0,
			31, 8, 64, 81, 0, 0, 5, offset(-6,6), 1, extraOffset(0,0), 0,
			31, 9, 64, 81, 0, 0, 5, offset(6,6), 1, extraOffset(0,0), 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_18 = new int[] {
			8, 0, 172,
			31, 0, 60, 76, 0, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_19 = new int[] {
			8, 0, 177,
			31, 0, 60, 77, 4, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_20 = new int[] {
			8, 0, 172,
			31, 0, 60, 76, 2, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_21 = new int[] {
			8, 0, 166,
			31, 0, 59, 71, 3, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_22 = new int[] {
			8, 0, 177,
			31, 0, 60, 77, 3, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_23 = new int[] {
			8, 0, 172,
			31, 0, 60, 76, 7, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
}
