/*
 * Mutable row and column pair set at construction.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public final class GridPosition {

	public GridPosition(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public int row;

	public int column;
}
