/*
 * Defines eight single-row frame tables in the same header, row and terminator layout. Here,
 * tables that share a header third value also share the row's third and fourth values: 165 goes
 * with 59,70, 166 with 59,71 and 167 with 59,72.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation;

// Animation frame tables
public class FrameGroupA extends FrameTable
{
	public static final int[] FRAMES_0 = new int[] {
			8, 0, 165,
			31, 0, 59, 70, 0, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	/**
	 * Differs from FRAMES_0 only in the row's fifth value, 1 instead of 0. The 166 and 167 groups
	 * below follow the same pattern, varying only that fifth value.
	 */
	public static final int[] FRAMES_1 = new int[] {
			8, 0, 165,
			31, 0, 59, 70, 1, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_2 = new int[] {
			8, 0, 166,
			31, 0, 59, 71, 1, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_3 = new int[] {
			8, 0, 166,
			31, 0, 59, 71, 0, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_4 = new int[] {
			8, 0, 166,
			31, 0, 59, 71, 2, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_5 = new int[] {
			8, 0, 167,
			31, 0, 59, 72, 2, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_6 = new int[] {
			8, 0, 167,
			31, 0, 59, 72, 0, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_7 = new int[] {
			8, 0, 167,
			31, 0, 59, 72, 1, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
}
