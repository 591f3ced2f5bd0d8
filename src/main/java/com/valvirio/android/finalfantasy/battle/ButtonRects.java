/*
 * Holds four button rects whose first value comes from the caller. Their second values are 2, 60,
 * 118 and 176, rising by 58 per row, and all share 44 and 54 as their last two values. emptyRect
 * is all zeros when built from coordinates.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector4;

public final class ButtonRects
{
	public Vector4 firstRow;
	public Vector4 secondRow;
	public Vector4 thirdRow;
	public Vector4 fourthRow;
	private Vector4 emptyRect;
	
	public ButtonRects() {
		this.firstRow = new Vector4();
		this.secondRow = new Vector4();
		this.thirdRow = new Vector4();
		this.fourthRow = new Vector4();
		this.emptyRect = new Vector4();
	}
	
	/**
	 * Only each row's first value depends on the arguments; everything else is fixed.
	 */
	public ButtonRects(final float firstX, final float secondX, final float thirdX, final float fourthX) {
		this.firstRow = new Vector4(firstX, 2.0f, 44.0f, 54.0f);
		this.secondRow = new Vector4(secondX, 60.0f, 44.0f, 54.0f);
		this.thirdRow = new Vector4(thirdX, 118.0f, 44.0f, 54.0f);
		this.fourthRow = new Vector4(fourthX, 176.0f, 44.0f, 54.0f);
		this.emptyRect = new Vector4(0.0f, 0.0f, 0.0f, 0.0f);
	}
}
