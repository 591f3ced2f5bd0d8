/*
 * Converts between 16-unit cells and positions: dividing by 16 gives a cell, while cell * 16 + 8
 * gives its centre.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public final class IndexMath {

	public static int toRowIndex(int y) {
		return y / 16;
	}

	public static int toColumnIndex(int x) {
		return x / 16;
	}

	// Centre of a 16-unit cell.
	public static int toPixelY(int y) {
		// Cell 3 maps to 56, and toRowIndex(56) returns 3 again.
		return y * 2 * 8 + 8;
	}

	public static int toPixelX(int x) {
		return x * 2 * 8 + 8;
	}
}
