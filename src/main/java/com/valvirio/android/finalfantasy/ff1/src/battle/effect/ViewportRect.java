/*
 * Copies array entries 0 to 3 into startX, width, height and startY; later changes to the array
 * are not reflected.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class ViewportRect extends IntArrayView {	
	private int startX;
	public int width;
	public int height;
	private int startY;
	
	public ViewportRect(int[] values) {
		startX = values[0];
		width = values[1];
		height = values[2];
		startY = values[3];
	}
	
}
