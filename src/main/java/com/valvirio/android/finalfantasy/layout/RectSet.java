package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;

public final class RectSet {

	/** The backing rect array. */
    private Rect[] rects = new Rect[3];
    

	/**
	 * Leaves all three slots null.
	 */
	public RectSet() {}

	/**
	 * Creates a new set from three rectangles.
	 */
	public RectSet(Rect top, Rect middle, Rect bottom) {
		// Slots 0, 1 and 2 hold top, middle and bottom.
		this.rects[0] = top;
		this.rects[1] = middle;
		this.rects[2] = bottom;
	}
}
