/*
 * Keeps global timing values: a frame delta, an integer scale applied by scaleFloat and scaleInt,
 * an elapsed counter and a bit mask. pushScale and popScale must pair up, and the outermost pair
 * forces scale to 1 and then restores it.
 */
package com.valvirio.android.finalfantasy.timing;

public final class FrameTimer {
	public static double delta;
	public static int scale = 1;
	public static double elapsed = 0.0;
	private static int mask = -1;
	private static int savedScale = 0;
	private static int nestCount = 0;
	
	public static float scaleFloat(float value) {
		return value * (float)scale;
	}
	
	public static void setFlag4() {
		mask |= 0x04;
	}
	
	/**
	 * mask starts at −1, so every bit tests true until clearFlag4 runs; isFlagSet(2) reads 0x04.
	 */
	public static boolean isFlagSet(int bit) {
		return (mask & (0x01 << bit)) != 0;
	}
	
	public static int scaleInt(int value) {
		return value * scale;
	}
	
	public static void clearFlag4() {
		mask &= ~0x04;
	}
	
	public static void resetElapsed() {
		elapsed = 0.0;
	}
	
	public static double getDelta() {
		return delta;
	}
	
	// Nested calls: only the outermost push saves the scale and forces it to 1.
	public static void pushScale() {
		if (nestCount++ == 0) {
			savedScale = scale;
			scale = 1;
		}
	}
	
	public static void popScale() {
		if (--nestCount == 0) {
			scale = savedScale;
			savedScale = 0;
			nestCount = 0;
		}
	}
	
	public static void resetNest() {
		nestCount = 0;
	}
}
