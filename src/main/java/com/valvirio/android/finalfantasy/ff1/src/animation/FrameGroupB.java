/*
 * Adds eight single-row frame tables to those inherited from FrameGroupA. Through static field
 * inheritance, FRAMES_0 through FRAMES_15 can all be reached by name from this class and its
 * subclasses.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation;

// Animation frame tables
public class FrameGroupB extends FrameGroupA
{
	public static final int[] FRAMES_8 = new int[] {
			8, 0, 168,
			31, 0, 59, 73, 1, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
			
	public static final int[] FRAMES_9 = new int[] {
			8, 0, 168,
			31, 0, 59, 73, 0, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
			
	public static final int[] FRAMES_10 = new int[] {
			8, 0, 169,
			31, 0, 59, 73, 2, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
			
	public static final int[] FRAMES_11 = new int[] {
			8, 0, 170,
			31, 0, 60, 74, 3, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_12= new int[] {
			8, 0, 170,
			31, 0, 60, 74, 0, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_13= new int[] {
			8, 0, 170,
			31, 0, 60, 74, 1, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	public static final int[] FRAMES_14= new int[] {
			8, 0, 171,
			31, 0, 60, 75, 2, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
	
	/**
	 * Holds exactly the same values as FRAMES_14, but as a separate array. An edit to one leaves
	 * the other unchanged.
	 */
	public static final int[] FRAMES_15= new int[] {
			8, 0, 171,
			31, 0, 60, 75, 2, 0, 5, offset(0,0), 1, 0, 0,
			1, -1, 0 };
}
