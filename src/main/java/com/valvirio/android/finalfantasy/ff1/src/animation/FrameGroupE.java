/*
 * Extends FrameGroupB with eight single-row frame tables, so FRAMES_0 to FRAMES_15 are reachable
 * from here as well. It inherits nothing from FrameGroupC or FrameGroupD.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation;

// Animation frame tables
public class FrameGroupE extends FrameGroupB
{
	public static final int[] FRAMES_36 = new int[] {
			8, 0, 171,
			31, 0, 60, 75, 0, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_37 = new int[] {
			8, 0, 171,
			31, 0, 60, 75, 1, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };

	public static final int[] FRAMES_38 = new int[] {
			8, 0, 172,
			31, 0, 60, 76, 5, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	/**
	 * Has the same values as FRAMES_18, and FRAMES_42 below matches FRAMES_20. Each is its own
	 * array, so an edit to one leaves its twin unchanged.
	 */
	public static final int[] FRAMES_39 = new int[] {
			8, 0, 172,
			31, 0, 60, 76, 0, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_40 = new int[] {
			8, 0, 172,
			31, 0, 60, 76, 4, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_41 = new int[] {
			8, 0, 172,
			31, 0, 60, 76, 3, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_42 = new int[] {
			8, 0, 172,
			31, 0, 60, 76, 2, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_43 = new int[] {
			8, 0, 172,
			31, 0, 60, 76, 6, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
}
