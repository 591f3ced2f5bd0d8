/*
 * Copies the first four entries of an int array into left, top, right and bottom at construction.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class Rect extends IntArrayView {

	private int left, top;

	public int right, bottom;

	/**
	 * An array shorter than four throws ArrayIndexOutOfBoundsException.
	 */
	public Rect(int[] values) {
		this.left = values[0];
		this.top = values[1];
		this.right = values[2];
		this.bottom = values[3];
	}
}
