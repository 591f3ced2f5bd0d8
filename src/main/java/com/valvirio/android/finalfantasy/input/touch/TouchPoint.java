/*
 * Holds one touch position, count, age and state bits, with tests on those bits.
 */
package com.valvirio.android.finalfantasy.input.touch;

public class TouchPoint {
	public float posX;
	public float posY;
	public int count;
	public int age;
	public int flags;
	
	public final boolean isDown() {
		return (flags & 0x01) != 0;
	}
	
	/**
	 * True for 0x4 or 0x6, but false whenever bit 0 is set.
	 */
	public final boolean isReleased() {
		return (flags & 0x05) == 0x04;
	}
	
	public final boolean isIdle() {
		return flags == 0x0000;
	}
	
	public final boolean isHeld() {
		return (flags & 0x02) != 0;
	}
}
