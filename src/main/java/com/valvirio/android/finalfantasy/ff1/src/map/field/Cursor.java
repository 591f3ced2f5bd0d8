/*
 * Row and column, plus an offset pair that each instance creates at 0, 0.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public final class Cursor {

	public int row;

	public int column;

	public IntPair offset = new IntPair(0, 0);
}
