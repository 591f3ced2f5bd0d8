/*
 * Defines seven frame tables above ScriptTable2. It is the parent of AnimDataBase, which reaches
 * these fields by name.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation;

// Animation frame tables
public class FrameGroupF extends ScriptTable2
{
	/**
	 * The ninth row value 268435457 is 2 to the 28th plus 1. These four tables therefore differ
	 * from the plain 1 used by most other tables in that one high bit alone.
	 */
	public static final int[] FRAMES_44 = new int[] {
			8, 0, 244,
			31, 0, 65, 82, 1, 0, 5, offset(-4,12), 268435457, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_45 = new int[] {
			8, 0, 245,
			31, 0, 65, 82, 0, 0, 5, offset(12,0), 268435457, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_46 = new int[] {
			8, 0, 246,
			31, 0, 65, 85, 0, 0, 5, offset(4,12), 268435457, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_47 = new int[] {
			8, 0, 247,
			31, 0, 65, 85, 1, 0, 5, offset(0,0), 268435457, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_48 = new int[] {
			8, 0, 168,
			31, 0, 59, 73, 1, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	/**
	 * Two rows with second values zero and six and negated offsets, (4,-4) and (-4,4). Only the
	 * second row carries extraOffset(0,0) in its tenth slot.
	 */
	public static final int[] FRAMES_49 = new int[] {
			8, 0, 168,
			31, 0, 59, 73, 1, 0, 5, offset(4,-4), 1, 0, 0,
			31, 6, 59, 73, 1, 0, 5, offset(-4,4), 1, extraOffset(0,0), 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_50 = new int[] {
			8, 0, 248,
			31, 0, 65, 83, 1, 0, 5, offset(0,8), 1, 0, 0,
			1, -1, 0 };
}
