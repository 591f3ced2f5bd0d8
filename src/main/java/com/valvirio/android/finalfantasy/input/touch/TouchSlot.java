/*
 * Extends TouchPoint with the output point and repeat state a slot needs.
 */
package com.valvirio.android.finalfantasy.input.touch;

public final class TouchSlot extends TouchPoint {
	public TouchPoint point;
	public boolean isFinished;
	public int lifetime;
	public int elapsed;
}
